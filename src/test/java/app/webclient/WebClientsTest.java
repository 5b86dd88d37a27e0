package app.webclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.*;

import com.quadavel.android.petsbemall.AppHarness;
import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.main.controller.MainActivity;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The main WebView's own clients, as MainActivity wires them, told what a page does. */
@RunWith(RobolectricTestRunner.class)
public class WebClientsTest {
    private MainActivity main;
    private WebViewClient client;
    private BridgeChromeClient chrome;

    @org.junit.BeforeClass
    public static void activityContexts() {
        System.setProperty("robolectric.createActivityContexts", "true");
    }

    @Before
    public void setUp() throws Exception {
        main = AppHarness.start(null);
        client = shadowOf(main.webView).getWebViewClient();
        chrome = (BridgeChromeClient) shadowOf(main.webView).getWebChromeClient();
        shadowOf(main).clearNextStartedActivities(); // the guide opened after the splash
    }

    private void networkUp() {
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(cm.getActiveNetwork());
    }

    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> "getUrl".equals(m.getName()) ? Uri.parse(url) : (Object) true);
    }

    /** Installs an app that takes the given action and scheme; nothing else resolves. */
    private void install(String name, String action, String scheme) throws Exception {
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        ComponentName app = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(app, filter);
        shadowOf(main.getApplication()).checkActivities(true);
    }

    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void linksGoToOtherAppsTheStoreOrTheDialerAndPagesLoadInPlace() throws Exception {
        String page = AppHarness.mainSite() + "/shop/detail?goodsId=1";
        assertTrue(client.shouldOverrideUrlLoading(main.webView, request(page)));
        AppHarness.idle();
        assertEquals("네트워크 연결 상태를 확인해주세요", AppHarness.lastToast());
        assertNotEquals(page, shadowOf(main.webView).getLastLoadedUrl());

        networkUp();
        install("store", Intent.ACTION_VIEW, "market");
        install("dialer", Intent.ACTION_DIAL, "tel");
        assertTrue(client.shouldOverrideUrlLoading(main.webView, request("market://details?id=com.example.pay")));
        Intent store = started();
        assertEquals("market://details?id=com.example.pay", store.getDataString());
        assertTrue(store.hasCategory(Intent.CATEGORY_BROWSABLE));

        // the scanner is not installed: the store is searched for it, the named component dropped
        assertTrue(client.shouldOverrideUrlLoading(main.webView, request(
                "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;component=com.example.scanner/.Evil;end")));
        Intent search = started();
        assertEquals("market://search?q=pname:com.example.scanner", search.getDataString());
        assertNull(search.getComponent());

        assertTrue(client.shouldOverrideUrlLoading(main.webView, request("tel:0212345678")));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(main.webView, request(page)));
        assertEquals(page, shadowOf(main.webView).getLastLoadedUrl());
        assertNull(started());
    }

    @Test
    public void aPopupOpensOverThePageWithTheSameRulesAndClosesBack() throws Exception {
        networkUp();
        WebView.WebViewTransport transport = main.webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 1, transport);
        assertTrue(chrome.onCreateWindow(main.webView, false, true, message));
        WebView popup = transport.getWebView();
        assertSame(popup, main.popupWebViews.get(0));
        assertSame(main.popupLayout, popup.getParent());
        assertEquals(View.VISIBLE, main.popupLayout.getVisibility());

        install("dialer", Intent.ACTION_DIAL, "tel");
        WebViewClient popupClient = shadowOf(popup).getWebViewClient();
        assertTrue(popupClient.shouldOverrideUrlLoading(popup, request("tel:0212345678")));
        assertEquals(Intent.ACTION_DIAL, started().getAction());
        assertFalse(popupClient.shouldOverrideUrlLoading(popup, request(AppHarness.mainSite() + "/login")));

        main.runJavascript("javascript:popupReady()");
        AppHarness.idle();
        assertEquals("javascript:popupReady()", shadowOf(popup).getLastEvaluatedJavascript());

        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertTrue(main.popupWebViews.isEmpty());
        assertNull(popup.getParent());
        assertEquals(View.GONE, main.popupLayout.getVisibility());
    }

    @Test
    public void theFileChooserHandsThePageThePickedFileOrNothing() throws Exception {
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        Uri[][] got = new Uri[2][];
        boolean[] answered = new boolean[2];
        chrome.onShowFileChooser(main.webView, v -> { answered[0] = true; got[0] = v; }, null);
        chrome.onShowFileChooser(main.webView, v -> { answered[1] = true; got[1] = v; }, null);
        assertTrue(answered[0]); // a chooser still open is answered with nothing
        assertNull(got[0]);

        shadowOf(main).getNextStartedActivityForResult();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(8484, chooser.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, got[1]);
        assertNull(main.filePathCallback);
    }

    @Test
    public void alertAndConfirmAnswerThePageThroughTheAppDialog() {
        boolean[] result = new boolean[1];
        JsResult alert = new JsResult(r -> result[0] = r.getResult());
        assertTrue(chrome.onJsAlert(main.webView, "", "saved", alert));
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        System.err.println("DBG " + d + " " + d.isShowing() + " " + ((app.ui.dialog.MessageDialog) d).listener + " " + d.findViewById(R.id.btnSingleConfirm).hasOnClickListeners());
        d.findViewById(R.id.btnSingleConfirm).performClick();
        System.err.println("DBG " + alert.getResult());
        assertTrue(result[0]);

        assertTrue(chrome.onJsConfirm(main.webView, "", "delete?", new JsResult(r -> result[0] = r.getResult())));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertFalse(result[0]);
    }

    @Test
    public void fullscreenVideoTakesTheScreenInLandscapeAndGivesItBack() {
        View video = new View(main);
        boolean[] hidden = new boolean[1];
        int orientation = main.getRequestedOrientation();
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(main.getWindow().getDecorView(), video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());

        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(orientation, main.getRequestedOrientation());
        assertTrue(hidden[0]);
    }

    @Test
    public void loginPagesShowTheLoginTitleUntilTheSiteIsBack() throws Exception {
        client.onPageFinished(main.webView, "https://accounts.google.com/ServiceLogin?service=x");
        AppHarness.idle();
        assertEquals(View.VISIBLE, main.titleLayout.getVisibility());
        assertEquals("로그인", main.pageTitle.getText().toString());
        client.onPageFinished(main.webView, "https://accounts.google.com/signin/challenge");
        AppHarness.idle();
        assertEquals(View.VISIBLE, main.titleLayout.getVisibility());

        client.onPageFinished(main.webView, AppHarness.mainSite() + "/shop/home/");
        AppHarness.idle();
        assertEquals(View.GONE, main.titleLayout.getVisibility());
        assertEquals("", main.pageTitle.getText().toString());
    }

    @Test
    public void aLoggedInStartSendsTheLoginInfoOnce() throws Exception {
        CookieManager.getInstance().setCookie("https://shop.example", "SID=s1");
        main.jsInterface.onLogin();
        shadowOf(main.webView).performSuccessfulPageLoadClientCallbacks();
        AppHarness.idle();
        assertFalse(shadowOf(main.webView).getLastEvaluatedJavascript().contains("appInsertLoginInfo"));

        MainActivity next = AppHarness.launch(null); // the app's next start
        shadowOf(next.webView).performSuccessfulPageLoadClientCallbacks();
        AppHarness.idle();
        String sent = shadowOf(next.webView).getLastEvaluatedJavascript();
        assertTrue(sent, sent.startsWith("javascript:appInsertLoginInfo('{\"deviceToken\":\""));
        assertTrue(sent, sent.endsWith("\",\"deviceType\":\"10\"}');"));
        next.runJavascript("javascript:other()");
        shadowOf(next.webView).performSuccessfulPageLoadClientCallbacks();
        AppHarness.idle();
        assertEquals("javascript:other()", shadowOf(next.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void aCacheMissShowsTheWrongApproachPage() throws Exception {
        String before = shadowOf(main.webView).getLastLoadedUrl();
        client.onReceivedError(main.webView, request(before), error("net::ERR_CONNECTION_REFUSED"));
        assertEquals(before, shadowOf(main.webView).getLastLoadedUrl());
        client.onReceivedError(main.webView, request(before), error("net::ERR_CACHE_MISS"));
        assertEquals("https://shopmall.example/common/wrongAprch", shadowOf(main.webView).getLastLoadedUrl());
    }

    private static WebResourceError error(String description) {
        return new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_UNKNOWN; }
            public CharSequence getDescription() { return description; }
        };
    }
}
