package com.quadavel.android.petsbemall.webview.model;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.*;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;

import com.quadavel.android.petsbemall.AppHarness;
import com.quadavel.android.petsbemall.gallery.model.GalleryModel;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import okhttp3.mockwebserver.*;

import org.json.JSONArray;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadProviderTest {
    static final String IMAGE = "{\"fileName\":\"a.jpg\",\"filePath\":\"/p\",\"fileType\":\"I\",\"fileSize\":4096,\"fileExe\":\"jpg\"}";
    static final String JSON = "{\"fileExe\":\"jpg\",\"fileName\":\"a.jpg\",\"filePath\":\"\\/p\",\"fileSize\":4096,\"fileType\":\"I\"}";
    static File file;
    final MockWebServer server = new MockWebServer();
    final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    final List<Integer> progress = new CopyOnWriteArrayList<>();
    final UploadProvider.UploadListener listener = new UploadProvider.UploadListener() {
        public void onResult(boolean state, String type, JSONArray result) { results.add(state + " " + type + " " + result); }
        public void onProgress(int percentage) { progress.add(percentage); }
    };
    Activity activity;

    // Serves the file as a video with its length, like the gallery's media Uris.
    public static class VideoProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "video/mp4"; }
        public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
        }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("petsbemall.baseUrl.api.example", "http://127.0.0.1:" + server.getPort());
        System.setProperty("petsbemall.baseUrl.vod.api.example", "http://127.0.0.1:" + server.getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        file = File.createTempFile("media", ".jpg");
        Files.write(file.toPath(), new byte[40000]);
        Robolectric.setupContentProvider(VideoProvider.class, "test.video");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("petsbemall.baseUrl.api.example");
        System.clearProperty("petsbemall.baseUrl.vod.api.example");
        server.shutdown();
    }

    GalleryModel item(String path, String mimeType) {
        GalleryModel m = new GalleryModel();
        m.mPath = path;
        m.setMediaType(mimeType);
        return m;
    }

    String await() throws Exception {
        return AppHarness.poll(results);
    }

    @Test
    public void singleAndMultipleImageUploadsGiveResultsAndProgress() throws Exception {
        String image = uri();
        server.enqueue(new MockResponse().setBody("{\"file\":" + IMAGE + "}"));
        UploadProvider.uploadSingleImages(activity, "petlog", Arrays.asList(item(image, "image/jpeg")), true, listener);
        assertEquals("true I [" + JSON + "]", await());
        assertEquals(100, (int) progress.get(progress.size() - 1));
        RecordedRequest request = server.takeRequest();
        String body = request.getBody().readUtf8();
        assertEquals("/common/fileUploadResult", request.getPath());
        assertTrue(body.contains("name=\"prefixPath\"") && body.contains("name=\"file\"; filename="));

        server.enqueue(new MockResponse().setBody("{\"file\":[" + IMAGE + "," + IMAGE + "]}"));
        UploadProvider.uploadMultiImages(activity, "petlog", Arrays.asList(item(image, "image/png"), item(image, "image/png")), true, listener);
        assertEquals("true I [" + JSON + "," + JSON + "]", await());
        body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("name=\"file[0]\"; filename=") && body.contains("name=\"file[1]\"; filename="));
    }

    @Test
    public void videoUploadGivesResultAndProgress() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":{\"content\":[{\"no\":3,\"video_id\":\"v9\",\"encoding_state\":\"encoding\"}]}}"));
        UploadProvider.uploadVideo(activity, "upload_vod", "ch", "pl", item("content://test.video/1", "video/mp4"), true, listener);
        assertEquals("true V [{\"no\":\"3\",\"video_id\":\"v9\",\"encoding_state\":\"encoding\"}]", await());
        assertEquals(100, (int) progress.get(progress.size() - 1));
        RecordedRequest request = server.takeRequest();
        assertEquals("/v1/vod/upload", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"upload_vod\"; filename=") && body.contains("Content-Type: video/mp4"));

        // A video that cannot be opened fails without a call.
        UploadProvider.uploadVideo(activity, "upload_vod", "ch", "pl", item(uri() + ".gone", "video/mp4"), true, listener);
        assertEquals("false V null", await());
    }

    @Test
    public void failedCallFailsAndCancelledCallIsSilent() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        UploadProvider.uploadSingleImages(activity, "petlog", Arrays.asList(item(uri(), "image/jpeg")), true, listener);
        server.takeRequest();
        UploadProvider.cancelRequest();
        assertNull(results.poll(1, TimeUnit.SECONDS));

        server.shutdown();
        UploadProvider.uploadMultiImages(activity, "petlog", Arrays.asList(item(uri(), "image/jpeg")), true, listener);
        assertEquals("false I null", await());
    }

    String uri() {
        return Uri.fromFile(file).toString();
    }
}
