/*
 * Drives the page bridge of a started MainActivity through gallery picks, crops, camera photos and
 * video recordings, and checks the JSON each step hands back to the page. Media rows come from
 * TestMediaStore, which is registered before each test. openGallery and openCamera build the real
 * screens from the intents their callers started, and keep those start records so
 * AppHarness.answer can later pass each screen's result back down the chain. sent() pulls a
 * callback's JSON argument out of the last evaluated script, and the shared GalleryInfo selection
 * is checked after the page deletes or edits items.
 */
package app.web.bridge;

import static com.quadavel.android.petsbemall.AppHarness.answer;
import static com.quadavel.android.petsbemall.AppHarness.idle;
import static com.quadavel.android.petsbemall.AppHarness.lastToast;
import static com.quadavel.android.petsbemall.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Size;

import app.camera.capture.Camera2Picture;
import app.camera.capture.CameraSizesTest;
import app.camera.capture.VideoRecorder;
import app.permission.helper.PermissionRequestActivity;
import app.ui.dialog.MessageDialog;

import com.quadavel.android.petsbemall.AppHarness;
import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.TestMediaStore;
import com.quadavel.android.petsbemall.camera.controller.CameraActivity;
import com.quadavel.android.petsbemall.camera.controller.CameraActivityTest;
import com.quadavel.android.petsbemall.camera.controller.CropActiviy;
import com.quadavel.android.petsbemall.camera.controller.VideoPlayerActivity;
import com.quadavel.android.petsbemall.gallery.controller.GalleryActivity;
import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;
import com.quadavel.android.petsbemall.main.controller.MainActivity;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaBridgeTest {
    static final byte[] GIF = Base64.decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7", 0);
    /**
     * Compared only with startsWith, so a preview passes when its data URL begins with this header
     * and payload start, whatever follows.
     */
    static final String JPEG = "data:image/jpg;base64,/9j/";
    static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        main = AppHarness.start(null);
        shadowOf(main).getNextStartedActivityForResult();   // the guide
        // Plain starts made during launch are dropped too, so getNextStartedActivity in a test
        // sees only what that test triggered.
        shadowOf(main).clearNextStartedActivities();
    }

    /** A file saved to the media store: its row, then its bytes. */
    String add(String mime, byte[] bytes) throws Exception {
        // Every row gets the same date_added value, 100. The returned string is the row id that
        // tests tap and compare with the page's fileId.
        return TestMediaStore.add(mime, bytes, "date_added", 100);
    }

    void grant(String... permissions) { shadowOf(main.getApplication()).grantPermissions(permissions); }

    IntentForResult galleryStart;

    GalleryActivity openGallery(String options) {
        main.jsInterface.onOpenGallery(options);
        galleryStart = shadowOf(main).getNextStartedActivityForResult();
        var gallery = Robolectric.buildActivity(GalleryActivity.class, galleryStart.intent).setup().get();
        // Items load asynchronously, so the gallery is returned only after its list is filled;
        // each caller adds at least one media row before opening it.
        waitFor(() -> !gallery.adapter.items.isEmpty());
        return gallery;
    }

    /** Taps the cell of a media id ("" is the camera cell). */
    static void tap(GalleryActivity gallery, String id) {
        int position = 0;
        while (position < gallery.adapter.items.size() && !gallery.adapter.items.get(position).mID.equals(id)) position++;
        // The camera cell uses list position 0. Other ids are converted with toListPosition,
        // because list positions need not equal item indexes.
        position = id.isEmpty() ? 0 : gallery.adapter.toListPosition(position);
        // A fresh holder is created, bound at that position and clicked, so the adapter's click
        // handling runs without needing laid-out children.
        var holder = gallery.adapter.createViewHolder(gallery.recyclerView, gallery.adapter.getItemViewType(position));
        gallery.adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    String js() { return shadowOf(main.webView).getLastEvaluatedJavascript(); }

    /** Runs an action and returns what it made the page's callback receive. */
    JSONObject sent(String callback, Runnable action) throws Exception {
        // Taken before the action so an older script for the same callback is not read as the new
        // reply. The != compares references, so any newly evaluated string counts.
        String before = js();
        action.run();
        String start = "javascript:" + callback + "('";
        waitFor(() -> js() != before && js().startsWith(start));
        // Drops the prefix and the trailing three characters "');", so
        // javascript:appPreviewImage('{"fileId":"5"}'); becomes {"fileId":"5"}.
        return new JSONObject(js().substring(start.length(), js().length() - 3));
    }

    @Test
    public void galleryAfterPermissionSendsPreviewsAndDeletes() throws Exception {
        main.jsInterface.onOpenGallery("{}");
        var request = Robolectric.buildActivity(PermissionRequestActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Answering request 1 with -1, PERMISSION_DENIED, is a denial, and a denial brings up the
        // prompt checked next.
        request.onRequestPermissionsResult(1, new String[]{READ}, new int[]{-1});
        var prompt = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("갤러리 접근 권한이 거부되었습니다. 설정에서 권한에서 허용해주세요.", prompt.message);
        prompt.confirmButton.performClick();
        var settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + main.cameraRequestCode, settings.intent.getAction() + settings.requestCode);

        grant(READ);
        String photo = add("image/jpeg", CameraActivityTest.jpeg());
        String gif = add("image/gif", GIF);
        // Camera cell on, preview type PV, at most 3 picks and title Pet. The two taps below
        // should show as "Pet (2/3)".
        var gallery = openGallery("{'useCamera':'Y','galleryType':'PV','maxCount':'3','title':'Pet'}");

        var preview = sent("appPreviewImage", () -> tap(gallery, photo));
        assertEquals(photo + " I", preview.getString("fileId") + " " + preview.getString("mediaType"));
        assertTrue(preview.getString("imageToBase64").startsWith(JPEG));
        preview = sent("appPreviewImage", () -> tap(gallery, gif));
        assertEquals("data:image/gif;base64," + Base64.encodeToString(GIF, Base64.NO_WRAP) + " gif",
                preview.getString("imageToBase64") + " " + preview.getString("ext"));
        assertEquals("Pet (2/3)", gallery.titleView.getText().toString());
        // Tapping a picked item again unpicks it, and the page is told through
        // appDeletePreviewImage with that id.
        assertEquals(photo, sent("appDeletePreviewImage", () -> tap(gallery, photo)).getString("fileId"));

        // Re-picking the photo leaves gif and photo selected. After the confirm and the answer to
        // main, the page's delete of gif leaves only the photo.
        tap(gallery, photo);
        gallery.findViewById(R.id.btnGalleryConfirm).performClick();
        answer(main, galleryStart, gallery);
        main.jsInterface.onDeleteImage("{'fileId':'" + gif + "'}");
        assertEquals("[" + photo + "]", GalleryInfo.shared().mSelectedMedia.keySet().toString());
    }

    @Test
    public void galleryPhotoEditCropsThePickAndSendsTheEditedCopysPreview() throws Exception {
        grant(READ);
        String photo = add("image/jpeg", CameraActivityTest.jpeg());
        var gallery = openGallery("{'usePhotoEdit':'Y','maxCount':'5'}");
        tap(gallery, photo);
        gallery.findViewById(R.id.btnGalleryConfirm).performClick();
        var cropStart = shadowOf(gallery).getNextStartedActivityForResult();
        var crop = Robolectric.buildActivity(CropActiviy.class, cropStart.intent).setup().get();
        assertEquals(photo, crop.sourceUri.getLastPathSegment());
        var preview = sent("appPreviewImage", crop.findViewById(R.id.btnEditConfirm)::performClick);
        String copy = crop.savedUri.getLastPathSegment();
        assertEquals(copy, preview.getString("fileId"));
        // Answering the gallery with the crop's result finishes it, and the shared selection then
        // holds the copy instead of the original.
        answer(gallery, cropStart, crop);
        assertTrue(gallery.isFinishing());
        assertEquals("[" + copy + "]", GalleryInfo.shared().mSelectedMedia.keySet().toString());
    }

    IntentForResult cameraStart;

    CameraActivity openCamera(GalleryActivity gallery) {
        tap(gallery, "");
        cameraStart = shadowOf(gallery).getNextStartedActivityForResult();
        return CameraActivityTest.openCamera(cameraStart.intent);
    }

    @Test
    public void cameraPhotoThroughCropAndVideoThroughPlayerReachThePreview() throws Exception {
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, CameraSizesTest.map(1, new Size(640, 480), new Size(640, 480)));
        shadowOf(main.getSystemService(CameraManager.class)).addCamera("0", back);
        grant(READ, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Added because openGallery waits for a non-empty list. With this row, the list reaches
        // two items once the new photo is saved.
        add("image/png", CameraActivityTest.jpeg());
        var gallery = openGallery("{'useCamera':'Y','galleryType':'PV','maxCount':'5'}");
        CameraActivity camera = openCamera(gallery);
        camera.takeButton.performClick();
        ((Camera2Picture) camera.cameraController).savePicture(CameraActivityTest.jpeg());
        waitFor(camera.confirmButton::isShown);
        camera.confirmButton.performClick();
        var cropStart = shadowOf(camera).getNextStartedActivityForResult();
        var crop = Robolectric.buildActivity(CropActiviy.class, cropStart.intent).setup().get();
        var preview = sent("appPreviewImage", crop.findViewById(R.id.btnEditConfirm)::performClick);
        // Here the preview's fileId is checked against the camera's photoUri id, whereas the
        // gallery crop test checks crop.savedUri.
        String photo = camera.photoUri.getLastPathSegment();
        assertEquals(photo, preview.getString("fileId"));
        assertTrue(preview.getString("imageToBase64").startsWith(JPEG));
        answer(camera, cropStart, crop);
        answer(gallery, cameraStart, camera);
        waitFor(() -> gallery.adapter.items.size() == 2);   // the gallery lists the new photo

        // the page drops the photo; then a video
        main.jsInterface.onDeleteImage("{'fileId':'" + photo + "'}");
        camera = openCamera(gallery);
        camera.videoButton.performClick();
        var recorder = (VideoRecorder) camera.cameraController;
        // Each wait for captureSession, followed by idling the background looper, lets the session
        // setup posted there run before the next tap. The first tap starts recording; the second
        // stops it and starts the player for a result.
        waitFor(() -> recorder.captureSession != null);
        shadowOf(recorder.backgroundThread.getLooper()).idle();
        camera.takeButton.performClick();
        waitFor(() -> recorder.captureSession != null);
        shadowOf(recorder.backgroundThread.getLooper()).idle();
        camera.takeButton.performClick();
        var playerStart = shadowOf(camera).getNextStartedActivityForResult();
        var player = Robolectric.buildActivity(VideoPlayerActivity.class, playerStart.intent).setup().get();
        // Every file descriptor is mapped to the key recording, and a 64x48 frame is registered
        // for that key at time -1, so the player's frame lookup on confirm finds a bitmap to send.
        DataSource.setFileDescriptorTransform((fd, offset) -> "recording");
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("recording"), -1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        preview = sent("appPreviewImage", player.confirmButton::performClick);
        assertEquals(recorder.outputUri.getLastPathSegment() + " V", preview.getString("fileId") + " " + preview.getString("mediaType"));
        answer(camera, playerStart, player);
        answer(gallery, cameraStart, camera);
        assertEquals("V", GalleryInfo.shared().mSelectedMediaList.get(0).getMediaType());
    }

    @Test
    public void photoEditCropsTheChosenPhotoForThePageAndRefusesGifsAndUnknownIds() throws Exception {
        grant(READ);
        String photo = add("image/jpeg", CameraActivityTest.jpeg());
        String gif = add("image/gif", GIF);
        var gallery = openGallery("{'galleryType':'PV','maxCount':'5'}");
        tap(gallery, photo);
        tap(gallery, gif);
        gallery.findViewById(R.id.btnGalleryConfirm).performClick();
        answer(main, galleryStart, gallery);

        main.jsInterface.onImageEdit("{'fileId':'" + photo + "'}");
        // onImageEdit starts the crop screen with a plain start, not for a result, so it is read
        // with getNextStartedActivity.
        var crop = Robolectric.buildActivity(CropActiviy.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(photo, crop.sourceUri.getLastPathSegment());
        var edited = sent("appImageEdit", crop.findViewById(R.id.btnEditConfirm)::performClick);
        String copy = crop.savedUri.getLastPathSegment();
        assertEquals(photo + " " + copy, edited.getString("fileId") + " " + edited.getString("editFileId"));
        assertTrue(edited.getString("imageToBase64").startsWith(JPEG));
        assertEquals(copy, GalleryInfo.shared().mSelectedMediaList.get(0).mID);

        main.jsInterface.onImageEdit("{'fileId':'" + gif + "'}");
        // idle runs the posted toast before lastToast reads it. A gif is refused, and 99, an id
        // that no row has, gets a not-found message.
        idle();
        assertEquals("gif 파일은 사진 편집을 지원하지 않습니다.", lastToast());
        main.jsInterface.onImageEdit("{'fileId':'99'}");
        idle();
        assertEquals("편집할 이미지를 찾을 수 없습니다.", lastToast());
    }
}
