/*
 * Drives the main screen's JavaScript bridge object directly, as a page would, and checks what
 * each call does under Robolectric: to the activity's views, window flags, started intents,
 * evaluated JavaScript, cookies and dialogs. Each test calls start() first, which launches the
 * activity and takes its bridge object as page. js() and started() let pending main-looper work
 * run before they read the WebView's last script or the next started activity. Some calls run on a
 * separate thread that is joined. The test then checks that their view changes wait for the UI
 * thread instead of happening at once.
 */
package app.web.bridge;

import static org.junit.Assert.assertEquals;
import static com.quadavel.android.petsbemall.AppHarness.idle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import app.ui.dialog.MessageDialog;

import com.quadavel.android.petsbemall.AppHarness;
import com.quadavel.android.petsbemall.main.controller.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The page's UI controls, called through the main screen's bridge. */
@RunWith(RobolectricTestRunner.class)
public class UiControlsTest {
    /**
     * Mask for the keep-screen-on flag: ANDing the window flags with it gives KEEP_ON when the
     * flag is set and 0 when it is cleared.
     */
    static final int KEEP_ON = android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    MainActivity main;
    AppJsInterface page;
    /**
     * Used to drive the activity's pause and resume callbacks in the player and
     * notification-settings checks.
     */
    final Instrumentation life = InstrumentationRegistry.getInstrumentation();

    /**
     * Must run before page is used. page is the bridge object the activity itself holds, so calls
     * on it act on main.
     */
    void start() throws Exception {
        main = AppHarness.start(null);
        page = main.jsInterface;
    }

    /**
     * Idles first so that scripts the bridge posted are evaluated before the WebView's last script
     * is read.
     */
    String js() {
        idle();
        return shadowOf(main.webView).getLastEvaluatedJavascript();
    }

    /**
     * Each call takes one entry off the activity's started-intent queue, so a stray launch intent
     * must be drained before the intent under test is read.
     */
    Intent started() {
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void titleBarScreenAndClose() throws Exception {
        start();
        // The expected strings join visibility and title: hidden n gives VISIBLE followed by Cart,
        // while hidden y gives GONE followed by an empty title.
        page.onTitleBarHidden("{\"hidden\":\"n\",\"title\":\"Cart\"}");
        assertEquals(View.VISIBLE + "Cart", main.titleLayout.getVisibility() + "" + main.pageTitle.getText());
        page.onTitleBarHidden("{\"hidden\":\"y\",\"title\":\"Cart\"}");
        assertEquals(View.GONE + "", main.titleLayout.getVisibility() + "" + main.pageTitle.getText());

        // screenOn Y sets the flag, and an empty object clears it, so a missing key counts as off.
        page.onScreenControl("{\"screenOn\":\"Y\"}");
        assertEquals(KEEP_ON, main.getWindow().getAttributes().flags & KEEP_ON);
        page.onScreenControl("{}");
        assertEquals(0, main.getWindow().getAttributes().flags & KEEP_ON);

        // Sets up one open popup, so the first close has a popup to remove before the activity
        // itself is closed.
        WebView popup = new WebView(main);
        main.popupLayout.addView(popup);
        main.popupWebViews.add(popup);
        main.popupLayout.setVisibility(View.VISIBLE);
        Thread bridge = new Thread(page::onClose);   // WebView calls the bridge on its own thread
        bridge.start();
        bridge.join();
        assertEquals(1, main.popupWebViews.size());   // the views change on the UI thread only
        idle();
        // After idling, the popup is removed and its layout is hidden while the activity keeps
        // running, so a close with a popup open closes only the popup.
        assertEquals(View.GONE + "0false", main.popupLayout.getVisibility() + "" + main.popupLayout.getChildCount() + main.isFinishing());
        // With no popup left, the same call finishes the activity.
        page.onClose();
        assertEquals(true, main.isFinishing());
    }

    @Test
    public void offlinePipAndNewPageHideTheLoadingOnTheUiThread() throws Exception {
        start();
        // Both calls, made while offline, must hide the loading view. Each round shows the view
        // again first, so every check starts from VISIBLE.
        for (Runnable call : new Runnable[]{() -> page.onShowPIP("{}"), () -> page.onNewPage("{}")}) {
            main.loadingLayout.setVisibility(View.VISIBLE);
            Thread bridge = new Thread(call);   // offline, on the bridge's own thread
            bridge.start();
            bridge.join();
            // The view is still visible right after join, which shows the change was posted to the
            // UI thread rather than made on the bridge thread.
            assertEquals(View.VISIBLE, main.loadingLayout.getVisibility());
            idle();
            assertEquals(View.GONE, main.loadingLayout.getVisibility());
        }
    }

    @Test
    public void webChatShowsHidesAndCloses() throws Exception {
        start();
        String url = AppHarness.mainSite() + "/chat";
        page.onShowWebChat("{\"url\":\"" + url + "\"}");
        WebView chat = main.chatWebView;
        assertEquals(View.VISIBLE + url, chat.getVisibility() + shadowOf(chat).getLastLoadedUrl());
        page.onHideWebChat();
        // Hiding the chat does not take effect at once, so the main looper is advanced by a second
        // before the check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, chat.getVisibility());
        // Showing again with no url makes the same chat view visible again.
        page.onShowWebChat("{}");
        assertEquals(View.VISIBLE, chat.getVisibility());
        page.onCloseWebChat();
        // Closing hides the view and also drops the activity's reference to it, so chatWebView
        // reads null afterwards.
        assertEquals(View.GONE + "null", chat.getVisibility() + "" + main.chatWebView);
    }

    @Test
    public void shareBrowserStoreScriptPlayer() throws Exception {
        start();
        // Drains any intent started during launch, so the next started() returns the share intent.
        started();
        page.onShare("{\"subject\":\"Toy\",\"link\":\"https://webshop.example/p/1\"}");
        // The started intent wraps the real share intent as an extra. The shared text is the
        // subject and the link joined by a newline.
        assertEquals("Toy\nhttps://webshop.example/p/1", started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        page.onExtBrowser("{\"url\":\"www.example.org/a\"}");
        assertEquals("https://www.example.org/a", started().getDataString());
        // With no url, nothing is started and a toast is shown instead; it is read after idling.
        page.onExtBrowser("{}");
        idle();
        assertEquals("URL 정보가 없습니다.", AppHarness.lastToast());
        page.onMoveAppStore();
        assertEquals(Intent.ACTION_VIEW, started().getAction());

        page.onCallMainScript("{\"data\":\"d1\"}");
        assertEquals("javascript:appCallMainScript('d1');", js());

        // While the activity is running, a play request evaluates no new script, so the last
        // script is still the earlier main-script call.
        page.onSGRPlayer("{\"playYn\":\"Y\"}");
        assertEquals("javascript:appCallMainScript('d1');", js());
        // After a pause, and with a different script run in between, the same request makes the
        // page pause all its videos.
        life.callActivityOnPause(main);
        main.runJavascript("javascript:paused()");
        page.onSGRPlayer("{\"playYn\":\"Y\"}");
        assertEquals("javascript:videoAllPauses()", js());
    }

    @Test
    public void loginAndLogoutCookies() throws Exception {
        start();
        CookieManager cookies = CookieManager.getInstance();
        // Sets one cookie on the main site and one on another host. Login stores only the main
        // site's cookie string in preferences. Logout clears the other host's cookie, while the
        // main site keeps its own.
        cookies.setCookie(AppHarness.mainSite(), "SID=abc");
        cookies.setCookie("https://api.example", "T=1");
        page.onLogin();
        assertEquals("SID=abc", main.getSharedPreferences("sk_magic_pref", 0).getString("login_cookie", null));
        page.onLogout();
        assertEquals(null + " SID=abc", cookies.getCookie("https://api.example") + " " + cookies.getCookie(AppHarness.mainSite()));
    }

    @Test
    public void pushActivationAsksForSettingsWhenOff() throws Exception {
        start();
        // With notifications enabled, activation only shows a toast on the page.
        page.onPushActivation();
        assertEquals("javascript:ui.toast(\"라이브 예고 알림이 설정되었어요.\");", js());

        var notifications = shadowOf(main.getSystemService(android.app.NotificationManager.class));
        // With notifications off, a live activation shows a dialog, and cancelling it tells the
        // page to cancel the push for that tr_no.
        notifications.setNotificationsEnabled(false);
        started();
        page.onPushActivation("{\"isLive\":\"Y\",\"tr_no\":\"7\"}");
        ((MessageDialog) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        assertEquals("javascript:Live24App.cancel_tr_push('7');", js());

        // Confirming instead opens the system notification settings screen for this package.
        page.onPushActivation("{\"isLive\":\"Y\",\"tr_no\":\"8\"}");
        ((MessageDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        Intent settings = started();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS " + main.getPackageName(), settings.getAction() + " " + settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        // Re-enabling notifications and cycling pause and resume makes the activity report the new
        // setting to the page.
        notifications.setNotificationsEnabled(true);
        life.callActivityOnPause(main);
        life.callActivityOnResume(main);
        assertEquals("javascript:updateInfoRcyYn('Y');", js());
    }
}
