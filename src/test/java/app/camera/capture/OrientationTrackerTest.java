/*
 * Feeds OrientationTracker's sensor listener an accelerometer reading and then a fixed magnetic
 * field reading, and checks the orientation value it reports with gravity along each screen axis
 * and at 45 degrees between two of them.
 */
package app.camera.capture;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class OrientationTrackerTest {

    /**
     * One tracker serves every hold, so each reading follows whatever state the previous one left;
     * the final 45-degree case starts from the value 3.
     */
    private final OrientationTracker tracker = new OrientationTracker();

    /**
     * Gravity lies in the screen plane, with only a small z part, and the field never changes, so
     * gx and gy alone set the result, which is read after both events.
     */
    private int hold(float gx, float gy) {
        tracker.eventListener.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{gx, gy, 0.5f}).build());
        tracker.eventListener.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[]{0f, 0f, -40f}).build());
        return tracker.orientation;
    }

    @Test
    public void gravityGivesPortraitLandscapeAndUpsideDown() {
        assertEquals(6, hold(0f, 9.8f));
        assertEquals(8, hold(0f, -9.8f));
        // turned on a side: 1 or 3
        assertEquals(1, hold(9.8f, 0f));
        assertEquals(3, hold(-9.8f, 0f));
        // from landscape, 45 degrees up is portrait again
        assertEquals(6, hold(-6.9f, 6.9f));
    }
}
