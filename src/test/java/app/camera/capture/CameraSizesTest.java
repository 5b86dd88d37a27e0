/*
 * Checks how VideoRecorder.chooseOutputSizes picks its capture and preview sizes from a camera's
 * stream configuration map, built under Robolectric from a plain list of sizes. When the screen,
 * turned to landscape, matches a listed size, both outputs take that size; in the case tested
 * where nothing matches, the capture size is the turned screen itself and the preview is the
 * largest preview size.
 */
package app.camera.capture;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import com.quadavel.android.petsbemall.camera.view.AutoFitTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class CameraSizesTest {

    /** A camera's JPEG (0x21) then preview / recorder (0x22) sizes. */
    public static StreamConfigurationMap map(int jpegs, Size... sizes) {
        StreamConfiguration[] list = new StreamConfiguration[sizes.length];
        // The first jpegs sizes get format 0x21 and the rest 0x22; with map(3, ...) below,
        // 4000x3000, 4000x2250 and 1600x1200 get 0x21, and the five sizes from 1920x1080 down get
        // 0x22.
        for (int i = 0; i < sizes.length; i++)
            list[i] = new StreamConfiguration(i < jpegs ? 0x21 : 0x22, sizes[i].getWidth(), sizes[i].getHeight(), false);
        StreamConfigurationDuration[] none = {};
        // Only the stream configurations are filled in: both duration tables are empty and every
        // other optional array is null.
        return new StreamConfigurationMap(list, none, none,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, false);
    }

    private final StreamConfigurationMap sizes = map(3, new Size(4000, 3000), new Size(4000, 2250),
            new Size(1600, 1200), new Size(1920, 1080), new Size(1440, 1080), new Size(1280, 960),
            new Size(960, 720), new Size(640, 480));

    @Test
    public void videoTakesSizeOfTheTurnedScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoRecorder recorder = new VideoRecorder(new AutoFitTextureView(activity), CaptureMode.VIDEO, activity);
        // A screen 1080 wide and 1920 tall turns to 1920x1080, one of the listed 0x22 sizes, so
        // capture and preview both take exactly that size.
        recorder.chooseOutputSizes(sizes, 1080, 1920);
        assertEquals(new Size(1920, 1080), recorder.captureSize);
        assertEquals(new Size(1920, 1080), recorder.previewSize);
        // 700x1000 turns to 1000x700, and no listed size has a side of 1000 or 700.
        recorder.chooseOutputSizes(sizes, 700, 1000);
        // no size shares a side: the turned screen, and the largest preview
        assertEquals(new Size(1000, 700), recorder.captureSize);
        assertEquals(new Size(1920, 1080), recorder.previewSize);
    }
}
