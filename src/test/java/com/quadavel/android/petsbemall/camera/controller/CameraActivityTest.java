/*
 * Robolectric tests for the camera screen, its video recorder, the crop screen and how gallery
 * state picks the capture mode. setUp registers TestMediaStore and clears the shared GalleryInfo
 * singleton. It also adds one back-facing camera with three output sizes to the shadow
 * CameraManager. openCamera builds the activity and supplies the preview surface by hand, then
 * waits for the controller's capture session and drains the background looper. The tests then
 * press buttons and check visibility, recorder flags, result codes and the activities started
 * next.
 */
package com.quadavel.android.petsbemall.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static com.quadavel.android.petsbemall.AppHarness.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.provider.MediaStore;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;
import android.view.View;

import app.camera.capture.CameraSizesTest;
import app.camera.capture.CaptureMode;
import app.camera.capture.VideoRecorder;
import quadavel.camera.listener.CropMediaScannerClient;

import com.quadavel.android.petsbemall.AppHarness;
import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.TestMediaStore;
import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;
import com.quadavel.android.petsbemall.gallery.model.GalleryModel;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * A blank 400×300 bitmap compressed at quality 90 gives real JPEG bytes that the crop screen
     * can decode.
     */
    public static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * GalleryInfo.shared() holds state across tests, so both its list and its data are cleared
     * before each test, along with any selection left by an earlier test.
     */
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        GalleryInfo.shared().clearListData();
        GalleryInfo.shared().clearData();
        Application app = RuntimeEnvironment.getApplication();
        // The sensor orientation of 90 and the sizes 1600×1200, 1280×720 and 640×480 are what the
        // camera controller sees for camera "0".
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, CameraSizesTest.map(1,
                new Size(1600, 1200), new Size(1280, 720), new Size(640, 480)));
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
    }

    /** The camera screen started with the intent (null: none), its preview surface up and the camera open on it. */
    public static CameraActivity openCamera(Intent intent) {
        // The intent may be null; Robolectric then builds the activity with a default intent.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        SurfaceTexture texture = new SurfaceTexture(0);
        activity.previewView.setSurfaceTexture(texture);
        // Robolectric does not report the surface as available, so the listener is called directly
        // with a portrait 480×640 size.
        activity.previewView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 480, 640);
        // waitFor gives up after about 400 rounds of 10 ms each, so a session that never opens
        // makes the later steps fail rather than hang.
        waitFor(() -> activity.cameraController.captureSession != null);
        shadowOf(activity.cameraController.backgroundThread.getLooper()).idle();   // the session's setup has run
        return activity;
    }

    @Test
    public void retakeGoesBackToThePreview() throws Exception {
        CameraActivity activity = openCamera(null);
        // Calls the static method directly to put the screen in its retake state without taking a
        // real picture.
        CameraActivity.showReTakeLayout(activity);
        activity.retakeButton.performClick();
        assertEquals(View.GONE, activity.reTakeGroupLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.cameraBottomLayout.getVisibility());
    }

    @Test
    public void videoCountsDownThirtySecondsThenOpensThePlayer() throws Exception {
        CameraActivity activity = openCamera(null);
        activity.videoButton.performClick();
        // Switching to video replaces cameraController with a VideoRecorder that opens its own
        // session, so the test waits and drains its looper again before recording.
        VideoRecorder recorder = (VideoRecorder) activity.cameraController;
        waitFor(() -> recorder.captureSession != null);
        shadowOf(recorder.backgroundThread.getLooper()).idle();
        activity.takeButton.performClick();
        assertTrue(recorder.recording);

        // the timer's ticks, run one after another
        recorder.timer.cancel();
        // The task is captured after the timer is cancelled, so ticks happen only when the test
        // runs them.
        TimerTask tick = recorder.timerTask;
        shadowOf(recorder.backgroundThread.getLooper()).idle();
        // After 12 ticks the text shows 00:18 (30 − 12) and the progress is 12, so each tick is
        // one second counted down from 30.
        for (int second = 1; second <= 12; second++) tick.run();
        assertEquals("00:18", activity.recordingTimeText.getText().toString());
        assertEquals(12f, activity.recordProgressBar.getProgress(), 0f);
        // Ticks 13 to 31 take the count past 30 seconds. Recording stops and VideoPlayerActivity
        // is started with the recorder's outputUri under RECORDING_URI.
        for (int second = 13; second <= 31; second++) tick.run();
        assertFalse(recorder.recording);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(recorder.outputUri, player.getParcelableExtra("RECORDING_URI"));
    }

    @Test
    public void aFailedRecordingStartLeavesThePreviewReadyForAnother() throws Exception {
        CameraActivity activity = openCamera(null);
        activity.videoButton.performClick();
        VideoRecorder recorder = (VideoRecorder) activity.cameraController;
        waitFor(() -> recorder.captureSession != null);
        // TestMediaStore keeps a row's bytes in the cache file named after its id, and the first
        // row in a fresh table gets id 1. A directory at that path makes the file open fail.
        File output = new File(activity.getCacheDir(), "1");   // the recording's file cannot be opened
        output.mkdirs();
        activity.takeButton.performClick();
        assertFalse(recorder.recording || activity.isCapturing);
        assertEquals(View.VISIBLE, activity.recordStartIcon.getVisibility());
        // With the directory gone, the second attempt can open its file; the test first waits
        // again for a capture session.
        output.delete();
        waitFor(() -> recorder.captureSession != null);
        shadowOf(recorder.backgroundThread.getLooper()).idle();
        activity.takeButton.performClick();
        assertTrue(recorder.recording);
    }

    @Test
    public void videoOnlyGalleryOpensTheCameraForVideo() {
        // A gallery type of "V" sets video mode and hides the photo button.
        GalleryInfo.shared().setGalleryInfo("Y", "V", "N", "", new JSONArray(), "1", null, null, "G");
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertEquals(CaptureMode.VIDEO, activity.captureMode);
        assertEquals(View.INVISIBLE, activity.photoButton.getVisibility());
    }

    /**
     * Returns once the crop screen finishes or creates a media scanner; a path-based crop takes
     * the scanner branch and stays open until the scan completes.
     */
    static CropActiviy cropAndSave(Intent intent) {
        CropActiviy crop = Robolectric.buildActivity(CropActiviy.class, intent).setup().get();
        crop.findViewById(R.id.btnEditConfirm).performClick();
        waitFor(() -> crop.isFinishing() || crop.mediaScanner != null);
        return crop;
    }

    @Test
    public void cropSavesOverAPhotoUnderItsNameAndScansAFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                TestMediaStore.add("image/jpeg", jpeg(), "_display_name", "cat.jpg"));
        CropActiviy crop = cropAndSave(new Intent(app, CropActiviy.class).putExtra("CROP_URI", photo));
        // Result 905 with the row still named cat.jpg shows the crop was written into the same
        // media row.
        assertEquals("905 cat.jpg", shadowOf(crop).getResultCode() + " " + TestMediaStore.name(photo));

        File file = new File(app.getCacheDir(), "dog.jpg");
        Files.write(file.toPath(), jpeg());
        CropActiviy fileCrop = cropAndSave(new Intent(app, CropActiviy.class).putExtra("CROP_PATH", file.getPath()));
        assertNotNull(fileCrop.mediaScanner);
        // the scan fails, told on the scanner's own thread
        Thread scan = new Thread(() -> new CropMediaScannerClient(fileCrop, file.getPath()).onScanCompleted(file.getPath(), null));
        scan.start();
        scan.join();
        AppHarness.idle();
        assertEquals("편집 파일 저장에 실패했어요", AppHarness.lastToast());
        assertTrue(fileCrop.isFinishing());
    }

    @Test
    public void videoIsRefusedOncePhotosAreChosen() throws Exception {
        GalleryModel photo = new GalleryModel();
        // One selected item in GalleryInfo is enough for the video button to be refused.
        photo.mID = "7";
        GalleryInfo.shared().addMediaInfo(photo);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        activity.videoButton.performClick();
        assertEquals(CaptureMode.PICTURE, activity.captureMode);
    }
}
