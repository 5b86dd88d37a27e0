/*
 * Exercises the bridge's media upload and video-encoding checks against a mock HTTP server and an
 * in-memory media store. setUp adds three media rows: two small PNG-encoded images and one
 * 30000-byte video. It also installs a dispatcher that records every request path and answers from
 * per-endpoint queues, falling back to defaults: an image upload result with two entries when the
 * body has a second file part, and 404 for anything else. Each test fills the queues, picks media
 * with select(), calls the bridge, and then waits for the script sent to the page, for a dialog,
 * or for recorded paths. The queues and the path list are concurrent because the dispatcher runs
 * on the server's threads while the test thread reads them.
 */
package app.web.bridge;

import static com.quadavel.android.petsbemall.AppHarness.idle;
import static com.quadavel.android.petsbemall.AppHarness.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.ui.dialog.LoadingDialog;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.UploadProgressDialog;
import common.util.AppUtils;

import com.quadavel.android.petsbemall.AboutPetApplication;
import com.quadavel.android.petsbemall.AppHarness;
import com.quadavel.android.petsbemall.TestMediaStore;
import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;
import com.quadavel.android.petsbemall.gallery.model.GalleryManager;
import com.quadavel.android.petsbemall.gallery.model.GalleryModel;
import com.quadavel.android.petsbemall.main.controller.MainActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UploadBridgeTest {
    /**
     * Single-file answer from the image upload endpoint. The dispatcher wraps it in a file field,
     * either alone or twice inside an array.
     */
    static final String IMAGE = "{\"fileName\":\"a.jpg\",\"filePath\":\"/p\",\"fileType\":\"I\",\"fileSize\":9,\"fileExe\":\"jpg\"}";
    /**
     * Video upload answer. Here no is a number, but the page later receives it as the string "3".
     */
    static final String VIDEO = "{\"result\":{\"content\":[{\"no\":3,\"video_id\":\"v9\",\"encoding_state\":\"encoding\"}]}}";
    /**
     * Encoding-status answers: complete ends the polling, encoding keeps it going, and an empty
     * videos array means there is nothing to wait for.
     */
    static final String DONE = "{\"result\":{\"videos\":[{\"encoding_state\":\"complete\"}]}}";
    static final String ENCODING = "{\"result\":{\"videos\":[{\"encoding_state\":\"encoding\"}]}}";
    /**
     * Queued answers are used ahead of the defaults, one per request, so a test can make a single
     * call fail.
     */
    final Queue<MockResponse> imageAnswers = new ConcurrentLinkedQueue<>();
    final Queue<MockResponse> videoAnswers = new ConcurrentLinkedQueue<>();
    /**
     * Holds bodies only; the dispatcher wraps each one it polls in a 200 response.
     */
    final Queue<String> encodingAnswers = new ConcurrentLinkedQueue<>();
    /**
     * Every request path in arrival order. Tests use it to count upload calls and to prove that a
     * call was never made.
     */
    final List<String> paths = new CopyOnWriteArrayList<>();
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The media provider is registered before the gallery queries it during select().
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        String[] mimes = {"image/jpeg", "image/png", "video/mp4"};
        // Ids 0 and 1 are the images and id 2 is the video. Every row also gets a duration column
        // of 5000.
        for (int id = 0; id < mimes.length; id++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Images get real PNG bytes so they can be decoded; the video only needs content of a
            // known size.
            if (id < 2) Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            else out.write(new byte[30000]);
            TestMediaStore.add(mimes[id], out.toByteArray(), "_id", id, "duration", 5000);
        }
        AppHarness.server().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(path);
                // A queued answer wins. Otherwise the default depends on whether the multipart
                // body carries a second file part.
                if (path.startsWith("/common/fileUploadResult") && !imageAnswers.isEmpty()) return imageAnswers.poll();
                if (path.startsWith("/common/fileUploadResult")) {
                    // A part named file[1] marks a multi-file upload, and that upload gets a
                    // two-entry array back.
                    boolean many = request.getBody().readUtf8().contains("name=\"file[1]\"");
                    return new MockResponse().setBody("{\"file\":" + (many ? "[" + IMAGE + "," + IMAGE + "]" : IMAGE) + "}");
                }
                if (path.startsWith("/v1/vod/upload") && !videoAnswers.isEmpty()) return videoAnswers.poll();
                if (path.startsWith("/v1/vod/encoding") && !encodingAnswers.isEmpty()) return new MockResponse().setBody(encodingAnswers.poll());
                // Anything else gets 404. This includes video upload and encoding requests that
                // arrive while their queues are empty.
                return new MockResponse().setResponseCode(404);
            }
        });
        // The activity is started after the dispatcher is in place, so requests made during launch
        // are recorded and answered too.
        main = AppHarness.start(null);
    }

    /** Picks media as the gallery does: the store's rows through GalleryManager into GalleryInfo. */
    void select(String... ids) {
        // Sets up the shared gallery state before media is added.
        GalleryInfo.shared().setGalleryInfo("N", "PV", "N", "", new org.json.JSONArray(), "5", null, null, "");
        List<GalleryModel> media = new GalleryManager(main).getImageList();
        media.addAll(new GalleryManager(main).getVideoList());
        // Matches selections by the row id string; an id with no matching row adds nothing.
        for (String id : ids) for (GalleryModel m : media) if (m.mID.equals(id)) GalleryInfo.shared().addMediaInfo(m);
    }

    /**
     * Does not idle. Callers poll through awaitJs instead, because uploads finish on other
     * threads.
     */
    String js() {
        return shadowOf(main.webView).getLastEvaluatedJavascript();
    }

    String awaitJs(String start) {
        // Waits until the last evaluated script starts with the prefix, then returns the whole
        // script.
        waitFor(() -> js() != null && js().startsWith(start));
        return js();
    }

    @Test
    public void imagesUploadBehindLoadingOrProgressAndReachThePage() {
        select("0");
        // Without uploadWithProgress, a loading dialog is shown instead of the progress dialog,
        // and the named callback receives the result.
        main.jsInterface.onFileUpload("{'callback':'uploaded','prefixPath':'petlog'}");
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The image list as the page receives it: keys are sorted and the slash is escaped, unlike
        // in the server's answer.
        String single = "[{\"fileExe\":\"jpg\",\"fileName\":\"a.jpg\",\"filePath\":\"\\/p\",\"fileSize\":9,\"fileType\":\"I\"}]";
        assertEquals("javascript:uploaded('{\"images\":" + single + ",\"videos\":[]}');", awaitJs("javascript:uploaded"));
        assertFalse(loading.isShowing());

        select("0", "1");
        // With progress on and no callback given, the upload ends by calling appUploadComplete on
        // the page.
        main.jsInterface.onFileUpload("{'uploadWithProgress':'Y','prefixPath':'petlog'}");
        UploadProgressDialog dialog = main.jsInterface.progressDialog;
        assertTrue(dialog.isShowing());
        String page = awaitJs("javascript:appUploadComplete");
        assertTrue(page, page.contains("\"images\":[{") && page.contains("},{") && page.contains("\"videos\":[]"));
        // The bar reaches 100 before the dialog closes, and the bridge then drops its reference to
        // the dialog.
        assertEquals(100, dialog.progressBar.getProgress());
        assertFalse(dialog.isShowing());
        assertNull(main.jsInterface.progressDialog);
    }

    @Test
    public void videoFailureShowsRetryRetryUploadsAgainAndCloseCancels() throws Exception {
        select("2");
        AppUtils.putString(main, "PETLOG_UPLOAD", "v1");      // an earlier video still encoding: refused
        // The first status answer reports a video still encoding, so the first upload is refused.
        // The second answer reports nothing left, which lets the next attempt go ahead.
        encodingAnswers.addAll(List.of(ENCODING, "{\"result\":{\"videos\":[]}}"));
        main.jsInterface.onFileUpload("{'uploadWithProgress':'Y'}");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals("등록 중인 게시물이 있어요\n잠시 후 다시 등록해주세요", ((MessageDialog) ShadowDialog.getLatestDialog()).message);
        // The upload was refused before any progress dialog was created.
        assertNull(main.jsInterface.progressDialog);
        // Once the service knows nothing to wait for, the upload goes ahead.
        videoAnswers.add(new MockResponse().setResponseCode(500));
        // The first upload request gets a 500 and fails; the second queued answer is kept for the
        // retry.
        videoAnswers.add(new MockResponse().setBody(VIDEO));
        main.jsInterface.onFileUpload("{'uploadWithProgress':'Y','callback':'uploaded'}");
        // Polls until the dialog exists and shows its retry button, which marks the failure.
        waitFor(() -> main.jsInterface.progressDialog != null && main.jsInterface.progressDialog.retryButton.getVisibility() == View.VISIBLE);
        UploadProgressDialog dialog = main.jsInterface.progressDialog;
        assertEquals("게시물 등록에 실패했습니다.", dialog.messageView.getText().toString());
        // The page has been told nothing about the failed attempt.
        assertFalse(String.valueOf(js()).startsWith("javascript:uploaded"));

        // Retry resets the message and hides the button at once, before the second request is
        // answered.
        dialog.retryButton.performClick();
        assertEquals("게시물 등록 중입니다.", dialog.messageView.getText().toString());
        assertEquals(View.INVISIBLE, dialog.retryButton.getVisibility());
        // The server's numeric no reaches the page as the string "3", and the images list is
        // empty.
        assertEquals("javascript:uploaded('{\"images\":[],\"videos\":[{\"no\":\"3\",\"video_id\":\"v9\",\"encoding_state\":\"encoding\"}]}');",
                awaitJs("javascript:uploaded"));
        assertFalse(dialog.isShowing());
        // Exactly two upload requests were made: the one that failed and the retry.
        assertEquals(2, paths.stream().filter(p -> p.equals("/v1/vod/upload")).count());

        // An answer that never comes: close cancels it and the page hears nothing.
        videoAnswers.add(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        // A third upload whose response never arrives, so closing can be checked while the request
        // is in flight.
        main.jsInterface.onFileUpload("{'uploadWithProgress':'Y','callback':'again'}");
        UploadProgressDialog hung = main.jsInterface.progressDialog;
        // Closes only after the request has reached the server, so it is the in-flight call that
        // gets cancelled.
        waitFor(() -> paths.stream().filter(p -> p.equals("/v1/vod/upload")).count() == 3);
        hung.closeButton.performClick();
        assertFalse(hung.isShowing());
        assertNull(main.jsInterface.progressDialog);
        // Gives a late answer time to arrive. The last script must still be the earlier uploaded
        // callback, not again.
        Thread.sleep(300);
        idle();
        assertTrue(js().startsWith("javascript:uploaded"));
    }

    @Test
    public void failedImageCallAndUnreadableVideoAreReported() {
        select("0");
        // The connection is dropped at once for the image upload. The loading dialog must close
        // and an error dialog must appear.
        imageAnswers.add(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        main.jsInterface.onFileUpload("{'callback':'uploaded'}");
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals("사진 등록에 실패했습니다. 다시 시도해 주세요.", ((MessageDialog) ShadowDialog.getLatestDialog()).message);
        assertFalse(loading.isShowing());

        // A video that cannot be opened fails without a call.
        select("2");
        // Points the selected video at a missing file, so reading it fails before any request is
        // made.
        GalleryInfo.shared().mSelectedMediaList.get(0).mPath = "file:///gone.mp4";
        main.jsInterface.onFileUpload("{'uploadWithProgress':'Y','callback':'uploaded'}");
        UploadProgressDialog dialog = main.jsInterface.progressDialog;
        waitFor(() -> dialog.retryButton.getVisibility() == View.VISIBLE);
        assertEquals("게시물 등록에 실패했습니다.", dialog.messageView.getText().toString());
        // No video upload path was recorded, which confirms that no request went out.
        assertFalse(paths.contains("/v1/vod/upload"));
        assertFalse(String.valueOf(js()).startsWith("javascript:uploaded"));
    }

    @Test
    public void nothingSelectedIsRefused() {
        // Nothing is selected: the upload is refused with a message before any upload or encoding
        // call.
        select();
        main.jsInterface.onFileUpload("{'uploadWithProgress':'Y'}");
        idle();
        assertEquals("선택된 이미지 또는 영상이 없습니다.", ((MessageDialog) ShadowDialog.getLatestDialog()).message);
        assertNull(main.jsInterface.progressDialog);
        // The path list doubles as the failure message, so any unexpected call shows up in it.
        assertFalse(paths.toString(), paths.stream().anyMatch(p -> p.startsWith("/common/file") || p.startsWith("/v1/vod")));
    }

    @Test
    public void encodingDoneStillEncodingAndNothingToWaitFor() {
        // Records v9 as the video to check.
        main.jsInterface.onPetLogUploadComplete("{'viedoId':'v9'}");
        encodingAnswers.add(DONE);
        main.jsInterface.onPetLogEncodingCheck("{'callback':'encoded'}");
        // Done on the first poll: the callback gets the id in single quotes, and the overlay stays
        // hidden.
        assertEquals("javascript:encoded('v9')", awaitJs("javascript:encoded"));
        assertEquals(View.GONE, main.encodingLayout.getVisibility());
        // The video id is sent in the ids query.
        assertTrue(paths.contains("/v1/vod/encoding?ids=v9"));

        // Still encoding: the overlay shows and the application asks again every 5 s until done.
        main.jsInterface.onPetLogUploadComplete("{'viedoId':'v10'}");
        // Three answers in order: encoding, encoding, complete.
        encodingAnswers.addAll(List.of(ENCODING, ENCODING, DONE));
        main.jsInterface.onPetLogEncodingCheck("{'callback':'encoded2'}");
        waitFor(() -> main.encodingLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.encodingLoadingIcon.getVisibility());
        main.encodingLayout.performClick();                   // not done yet: nothing for the page
        assertEquals("javascript:encoded('v9')", js());
        // The application's handler holds the delayed re-check, which shows as a pending message
        // with what 0.
        Handler poll = ((AboutPetApplication) main.getApplication()).handler;
        // Advancing 5 s runs the first re-check, which gets the second encoding answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> poll.hasMessages(0));                    // still encoding: asks again in 5 s
        assertEquals(View.VISIBLE, main.encodingLoadingIcon.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The third answer, complete, swaps the loading icon for the end text. The page is told
        // only on the next tap.
        waitFor(() -> main.encodingLoadingIcon.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.encodingEndText.getVisibility());
        main.encodingLayout.performClick();
        // Unlike the case that finished on the first poll, this path puts the id in double quotes.
        assertEquals("javascript:encoded2(\"v10\")", awaitJs("javascript:encoded2"));
        assertEquals(View.GONE, main.encodingLayout.getVisibility());
        // The uploading flag clears once the page has been told.
        assertFalse(main.isPetLogUploading);

        // Nothing to wait for: the overlay goes, the upload is forgotten, the page hears nothing.
        main.jsInterface.onPetLogUploadComplete("{'viedoId':'v11'}");
        encodingAnswers.add("{\"result\":{\"videos\":[]}}");
        // With isForcedUI Y and an empty videos answer, the stored upload key is cleared, and the
        // wait polls for exactly that.
        main.jsInterface.onPetLogEncodingCheck("{'callback':'encoded3','isForcedUI':'Y'}");
        waitFor(() -> AppUtils.getString(main, "PETLOG_UPLOAD", "").isEmpty());
        assertEquals(View.GONE, main.encodingLayout.getVisibility());
        // The page still holds the previous script, so encoded3 was never called.
        assertTrue(js().startsWith("javascript:encoded2"));
    }
}
