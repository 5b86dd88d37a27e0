package app.web.bridge;

import static com.quadavel.android.petsbemall.AppHarness.answer;
import static com.quadavel.android.petsbemall.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Size;

import app.camera.capture.Camera2Picture;
import app.camera.capture.CameraSizesTest;
import app.permission.helper.PermissionRequestActivity;
import app.ui.dialog.MessageDialog;

import com.quadavel.android.petsbemall.AppHarness;
import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.camera.controller.CameraActivity;
import com.quadavel.android.petsbemall.camera.controller.CameraActivityTest;
import com.quadavel.android.petsbemall.camera.controller.CropActiviy;
import com.quadavel.android.petsbemall.gallery.controller.GalleryActivity;
import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;
import com.quadavel.android.petsbemall.main.controller.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MediaBridgeTest {
    static final byte[] GIF = Base64.decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7", 0);
    MainActivity main;

    /** The device's media store: rows in SQLite (images and videos apart), files in the cache folder. */
    public static class Media extends ContentProvider {
        SQLiteDatabase db;
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE m(_id INTEGER PRIMARY KEY, kind, mime_type, _display_name, relative_path,"
                    + " date_added INTEGER, _size INTEGER, duration INTEGER DEFAULT 0, is_pending INTEGER)");
            return true;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) {
            v.put("kind", uri.getPathSegments().get(1));
            return ContentUris.withAppendedId(uri, db.insert("m", null, v));
        }
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            List<String> all = new ArrayList<>(List.of(uri.getPathSegments().get(1)));
            if (args != null) all.addAll(List.of(args));
            return db.query("m", columns, "kind=?" + (where == null ? "" : " AND " + where), all.toArray(new String[0]), null, null, order);
        }
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return db.update("m", v, "_id=?", new String[]{uri.getLastPathSegment()});
        }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }
    }

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        main = AppHarness.start(null);
        shadowOf(main).getNextStartedActivityForResult();   // the guide
        shadowOf(main).clearNextStartedActivities();
    }

    /** A file saved to the media store as a gallery app would: its row, then its bytes. */
    String add(String mime, byte[] bytes) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        v.put(MediaStore.MediaColumns.SIZE, bytes.length);
        v.put(MediaStore.MediaColumns.DATE_ADDED, 100);
        Uri uri = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        try (OutputStream out = main.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri.getLastPathSegment();
    }

    void grant(String... permissions) {
        shadowOf(main.getApplication()).grantPermissions(permissions);
    }

    IntentForResult galleryStart;

    GalleryActivity openGallery(String options) {
        main.jsInterface.onOpenGallery(options);
        galleryStart = shadowOf(main).getNextStartedActivityForResult();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, galleryStart.intent).setup().get();
        waitFor(() -> !gallery.adapter.items.isEmpty());
        return gallery;
    }

    /** Taps the cell of a media id ("" is the camera cell). */
    static void tap(GalleryActivity gallery, String id) {
        int position = 0;
        while (position < gallery.adapter.items.size() && !gallery.adapter.items.get(position).mID.equals(id)) position++;
        position = id.isEmpty() ? 0 : position + 1;
        var holder = gallery.adapter.createViewHolder(gallery.recyclerView, gallery.adapter.getItemViewType(position));
        gallery.adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    String js() {
        return shadowOf(main.webView).getLastEvaluatedJavascript();
    }

    /** Runs an action and returns what it made the page's callback receive. */
    JSONObject sent(String callback, Runnable action) throws Exception {
        String before = js();
        action.run();
        String start = "javascript:" + callback + "('";
        waitFor(() -> js() != before && js().startsWith(start));
        assertTrue(js(), js().startsWith(start));
        return new JSONObject(js().substring(callback.length() + 13, js().length() - 3));
    }

    @Test
    public void galleryAfterPermissionSendsPreviewsAndDeletes() throws Exception {
        main.jsInterface.onOpenGallery("{}");
        PermissionRequestActivity request = Robolectric.buildActivity(PermissionRequestActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        MessageDialog prompt = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("갤러리 접근 권한이 거부되었습니다. 설정에서 권한에서 허용해주세요.", prompt.message);
        prompt.confirmButton.performClick();
        IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + main.cameraRequestCode, settings.intent.getAction() + settings.requestCode);

        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        String photo = add("image/jpeg", CameraActivityTest.jpeg());
        String gif = add("image/gif", GIF);
        GalleryActivity gallery = openGallery("{'useCamera':'Y','galleryType':'PV','maxCount':'3','title':'Pet'}");
        assertEquals(GalleryActivity.class.getName(), galleryStart.intent.getComponent().getClassName());

        JSONObject preview = sent("appPreviewImage", () -> tap(gallery, photo));
        assertEquals(photo + " I", preview.getString("fileId") + " " + preview.getString("mediaType"));
        assertTrue(preview.getString("imageToBase64").startsWith("data:image/jpg;base64,/9j/"));
        preview = sent("appPreviewImage", () -> tap(gallery, gif));
        assertEquals("data:image/gif;base64," + Base64.encodeToString(GIF, Base64.NO_WRAP) + " gif",
                preview.getString("imageToBase64") + " " + preview.getString("ext"));
        assertEquals("Pet (2/3)", gallery.titleView.getText().toString());
        assertEquals(photo, sent("appDeletePreviewImage", () -> tap(gallery, photo)).getString("fileId"));

        tap(gallery, photo);
        gallery.findViewById(R.id.btnGalleryConfirm).performClick();
        answer(main, galleryStart, gallery);
        main.jsInterface.onDeleteImage("{'fileId':'" + gif + "'}");
        assertEquals(1, GalleryInfo.shared().getSelectedCount());
        assertEquals(photo, GalleryInfo.shared().mSelectedMediaList.get(0).mID);
    }

    CameraActivity openCamera(GalleryActivity gallery) throws Exception {
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, CameraSizesTest.map(1, new Size(1280, 720), new Size(640, 480)));
        shadowOf(main.getSystemService(CameraManager.class)).addCamera("0", back);
        tap(gallery, "");
        cameraStart = shadowOf(gallery).getNextStartedActivityForResult();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraStart.intent).setup().get();
        SurfaceTexture texture = new SurfaceTexture(0);
        camera.previewView.setSurfaceTexture(texture);
        camera.previewView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 480, 640);
        CameraActivityTest.waitFor(() -> camera.cameraController.captureSession != null);
        return camera;
    }

    IntentForResult cameraStart;

    @Test
    public void cameraPhotoGoesThroughCropToThePreview() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        add("image/png", CameraActivityTest.jpeg());
        GalleryActivity gallery = openGallery("{'useCamera':'Y','maxCount':'5'}");
        CameraActivity camera = openCamera(gallery);
        camera.takeButton.performClick();
        ((Camera2Picture) camera.cameraController).savePicture(CameraActivityTest.jpeg());
        CameraActivityTest.waitFor(() -> camera.confirmButton.isShown());
        camera.confirmButton.performClick();
        IntentForResult cropStart = shadowOf(camera).getNextStartedActivityForResult();
        CropActiviy crop = Robolectric.buildActivity(CropActiviy.class, cropStart.intent).setup().get();

        JSONObject preview = sent("appPreviewImage", () -> {
            crop.findViewById(R.id.btnEditConfirm).performClick();
            waitFor(crop::isFinishing);
        });
        String id = camera.photoUri.getLastPathSegment();
        assertEquals(id, preview.getString("fileId"));
        assertTrue(preview.getString("imageToBase64").startsWith("data:image/jpg;base64,/9j/"));
        answer(camera, cropStart, crop);
        answer(gallery, cameraStart, camera);
        assertEquals(905, shadowOf(camera).getResultCode());
        waitFor(() -> gallery.adapter.items.size() == 2);
        assertEquals(id, GalleryInfo.shared().mSelectedMediaList.get(0).mID);
    }
}
