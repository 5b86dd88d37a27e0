/*
 * Takes the WebViewClient and chrome client off the activity's main WebView and calls their
 * callbacks directly, as the WebView would. The checks cover links, popups, the bridge object,
 * camera permission, file choosing, JavaScript dialogs, fullscreen video, the title bar, login
 * info and load errors. request() and error() build the request and error objects the callbacks
 * receive. install() registers an app in the package manager so intents can resolve, and after its
 * first call only registered apps resolve. A system property is set for the whole class, and the
 * WebView provider field is reset after each test because one test replaces it.
 */
package app.webclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.webkit.*;

import com.quadavel.android.petsbemall.AppHarness;
import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.main.controller.MainActivity;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** The main WebView's clients, as MainActivity wires them, told what a page does. */
@RunWith(RobolectricTestRunner.class)
public class WebClientsTest {
    /**
     * Robolectric property read at class start and cleared at class end.
     */
    private static final String CONTEXTS = "robolectric.createActivityContexts";
    private MainActivity main;
    private WebViewClient client;
    private BridgeChromeClient chrome;

    @BeforeClass
    public static void activityContexts() { System.setProperty(CONTEXTS, "true"); } // activities get a display

    /**
     * Cleared so that later test classes run without it.
     */
    @AfterClass
    public static void end() { System.clearProperty(CONTEXTS); }

    @Before
    public void setUp() throws Exception {
        main = AppHarness.start(null);
        // These are the client objects the activity installed, so the calls reach its real
        // handlers.
        client = shadowOf(main.webView).getWebViewClient();
        chrome = (BridgeChromeClient) shadowOf(main.webView).getWebChromeClient();
        shadowOf(main).clearNextStartedActivities(); // the guide opened after the splash
    }

    /**
     * One test puts a proxy provider in this static field; clearing it keeps the other tests from
     * seeing that proxy.
     */
    @After
    public void tearDown() { ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", null); }

    /**
     * Proxy for the request interface: getUrl gives the parsed URL, and every other method answers
     * true, so isForMainFrame and hasGesture both read true.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> "getUrl".equals(m.getName()) ? Uri.parse(url) : (Object) true);
    }

    /** Installs an app for the action and scheme; from now on only installed apps open. */
    private void install(String name, String action, String scheme) throws Exception {
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        // The package name is built from the argument, with an activity named Main.
        ComponentName app = new ComponentName("com.example." + name, "Main");
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // The DEFAULT and BROWSABLE categories let the filter match implicit browsable intents for
        // the scheme.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(app, filter);
        // From now on, intents that nothing resolves are not started. That is why the link to the
        // uninstalled scanner falls through to a store search.
        shadowOf(main.getApplication()).checkActivities(true);
    }

    /**
     * Returns the next started intent, or null when there is none; the first test's last check
     * relies on the null.
     */
    private Intent started() { return shadowOf(main).getNextStartedActivity(); }

    @Test
    public void linksGoToOtherAppsTheStoreOrTheDialerAndPagesLoadInPlace() throws Exception {
        String page = AppHarness.mainSite() + "/shop/detail";
        // While offline, the link is still taken over, but only a network toast appears and
        // nothing loads.
        assertTrue(client.shouldOverrideUrlLoading(main.webView, request(page)));
        AppHarness.idle();
        assertEquals("네트워크 연결 상태를 확인해주세요", AppHarness.lastToast());
        assertNotEquals(page, shadowOf(main.webView).getLastLoadedUrl());

        // Online from here on; the installed store and dialer let market: and tel: links resolve.
        AppHarness.online(main);
        install("store", Intent.ACTION_VIEW, "market");
        install("dialer", Intent.ACTION_DIAL, "tel");
        assertTrue(client.shouldOverrideUrlLoading(main.webView, request("market://details?id=com.example.pay")));
        Intent store = started();
        assertEquals("market://details?id=com.example.pay", store.getDataString());
        // The store intent carries the BROWSABLE category.
        assertTrue(store.hasCategory(Intent.CATEGORY_BROWSABLE));

        // no scanner installed: the store is searched for it; the named component is dropped
        assertTrue(client.shouldOverrideUrlLoading(main.webView, request(
                "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;component=com.example.scanner/.Evil;end")));
        // The intent URI names a package, a scheme and a component. Because the scanner is not
        // installed, the store is searched by that package, and the component is not carried over.
        Intent search = started();
        assertEquals("market://search?q=pname:com.example.scanner", search.getDataString());
        assertNull(search.getComponent());

        // A tel: link opens the dialer with the same data.
        assertTrue(client.shouldOverrideUrlLoading(main.webView, request("tel:0212345678")));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL + " tel:0212345678", dial.getAction() + " " + dial.getDataString());

        // Once online, a main-site page loads in the main view itself and starts no activity.
        assertTrue(client.shouldOverrideUrlLoading(main.webView, request(page)));
        assertEquals(page, shadowOf(main.webView).getLastLoadedUrl());
        assertNull(started());
    }

    @Test
    public void aPopupOpensOverThePageWithTheSameRulesAndClosesBack() throws Exception {
        AppHarness.online(main);
        // The new window's WebView is handed back through this transport, inside a message bound
        // to the main looper.
        WebView.WebViewTransport transport = main.webView.new WebViewTransport();
        assertTrue(chrome.onCreateWindow(main.webView, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 1, transport)));
        WebView popup = transport.getWebView();
        // The popup is the first entry in the list and sits inside the popup layout over the page.
        assertSame(popup, main.popupWebViews.get(0));
        assertSame(main.popupLayout, popup.getParent());
        assertEquals(View.VISIBLE, main.popupLayout.getVisibility());

        install("dialer", Intent.ACTION_DIAL, "tel");
        WebViewClient popupClient = shadowOf(popup).getWebViewClient();
        assertTrue(popupClient.shouldOverrideUrlLoading(popup, request("tel:0212345678")));
        assertEquals(Intent.ACTION_DIAL, started().getAction());
        // Main-site links in the popup are not overridden, so the popup loads them itself.
        assertFalse(popupClient.shouldOverrideUrlLoading(popup, request(AppHarness.mainSite() + "/login")));

        // Closing through the popup's own chrome client removes it from the list and hides the
        // layout.
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertTrue(main.popupWebViews.isEmpty());
        assertEquals(View.GONE, main.popupLayout.getVisibility());
    }

    /** A main-site page other than the log home hides the encoding overlay. */
    private void assertMainSitePageHidesTheOverlay(WebViewClient pageClient, WebView view) throws Exception {
        // Each run starts from a shown overlay and a set upload flag.
        main.encodingLayout.setVisibility(View.VISIBLE);
        main.isPetLogUploading = true;
        // The log home path keeps the upload going.
        pageClient.shouldOverrideUrlLoading(view, request(AppHarness.mainSite() + "/log/home/"));
        assertTrue(main.isPetLogUploading);
        // Any other main-site path hides the overlay and clears the flag.
        pageClient.shouldOverrideUrlLoading(view, request(AppHarness.mainSite() + "/goods"));
        assertEquals(View.GONE, main.encodingLayout.getVisibility());
        assertFalse(main.isPetLogUploading);
    }

    @Test
    public void mainSitePagesHideTheEncodingOverlayInThePagePopupAndChat() throws Exception {
        AppHarness.online(main);
        // Repeated for the main view, a popup and the chat view, each with its own client.
        assertMainSitePageHidesTheOverlay(client, main.webView);
        WebView.WebViewTransport transport = main.webView.new WebViewTransport();
        chrome.onCreateWindow(main.webView, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 1, transport));
        assertMainSitePageHidesTheOverlay(shadowOf(transport.getWebView()).getWebViewClient(), transport.getWebView());
        main.jsInterface.onShowWebChat("{\"url\":\"" + AppHarness.mainSite() + "/chat\"}");
        assertMainSitePageHidesTheOverlay(shadowOf(main.chatWebView).getWebViewClient(), main.chatWebView);
    }

    /** What the app answers a page of the origin that asks for the camera. */
    private String cameraAnswer(String origin) {
        // Stays none if the request is neither granted nor denied before onPermissionRequest
        // returns.
        String[] answer = {"none"};
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(origin); }
            // The request asks for video capture only.
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answer[0] = "granted"; }
            public void deny() { answer[0] = "denied"; }
        });
        return answer[0];
    }

    @Test
    public void onlyTheSitesPagesGetTheBridgeAndTheCameraAndNoPageMixesInPlainHttp() throws Exception {
        AppHarness.online(main);
        WebView.WebViewTransport transport = main.webView.new WebViewTransport();
        chrome.onCreateWindow(main.webView, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 1, transport));
        WebView popup = transport.getWebView();
        // The chat is opened on another host, and it gets no bridge object.
        main.jsInterface.onShowWebChat("{\"url\":\"https://chat.other.example/\"}");
        for (WebView view : new WebView[]{main.webView, popup, main.chatWebView}) {
            // Every view refuses mixed plain-http content.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        }
        assertNull(shadowOf(main.chatWebView).getJavascriptInterface("AppJSInterface"));

        assertNotNull(shadowOf(popup).getJavascriptInterface("AppJSInterface")); // opened by the site's page
        WebViewClient popupClient = shadowOf(popup).getWebViewClient();
        // Moving the popup to another site removes the bridge object, and a main-site page adds it
        // back; neither link is overridden.
        assertFalse(popupClient.shouldOverrideUrlLoading(popup, request("https://other.example/")));
        assertNull(shadowOf(popup).getJavascriptInterface("AppJSInterface"));
        assertFalse(popupClient.shouldOverrideUrlLoading(popup, request(AppHarness.mainSite() + "/login")));
        assertNotNull(shadowOf(popup).getJavascriptInterface("AppJSInterface"));

        // The camera is granted for the main site and denied for another origin.
        assertEquals("granted", cameraAnswer(AppHarness.mainSite() + "/"));
        assertEquals("denied", cameraAnswer("https://ads.other.example/"));
    }

    @Test
    public void theFileChooserHandsThePageTheCameraShotOrNothing() {
        // the WebView implementation's part: the result's file
        ClassLoader loader = WebViewFactoryProvider.class.getClassLoader();
        // The statics proxy returns the result intent's data as a one-element array on RESULT_OK,
        // and null otherwise. The provider proxy returns the statics object from every method.
        Object statics = Proxy.newProxyInstance(loader, new Class<?>[]{WebViewFactoryProvider.Statics.class},
                (p, m, a) -> (int) a[0] == Activity.RESULT_OK ? new Uri[]{((Intent) a[1]).getData()} : null);
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance",
                Proxy.newProxyInstance(loader, new Class<?>[]{WebViewFactoryProvider.class}, (p, m, a) -> statics));
        // Granted before the chooser is first opened.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);

        // One result per round: round 0 is left unanswered, round 1 is cancelled, and round 2
        // returns a 4x4 camera bitmap.
        Uri[][] got = new Uri[3][];
        for (int i = 0; i < 3; i++) {
            int n = i;
            // A null answer is recorded as an empty array, so all three rounds can be compared by
            // length.
            chrome.onShowFileChooser(main.webView, v -> got[n] = v == null ? new Uri[0] : v, null);
            ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
            assertEquals(8484, chooser.requestCode);
            if (i == 1) shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
            if (i == 2) shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        }
        assertEquals(0, got[0].length); // one left open is answered with nothing by the next
        assertEquals(0, got[1].length);
        // The bitmap from the data extra ends up in a non-empty file whose URI the page receives.
        assertTrue(new File(got[2][0].getPath()).length() > 0);
        // The callback is released after the last answer.
        assertNull(main.filePathCallback);
    }

    @Test
    public void alertAndConfirmAnswerThePageThroughTheAppDialog() {
        // A JsResult with a receiver that does nothing; its outcome is read back after a dialog
        // button is clicked.
        JsResult alert = new JsResult(r -> { });
        assertTrue(chrome.onJsAlert(main.webView, "", "saved", alert));
        // The single confirm button confirms the alert.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSingleConfirm).performClick();
        assertTrue(alert.getResult());

        JsResult confirm = new JsResult(r -> { });
        assertTrue(chrome.onJsConfirm(main.webView, "", "delete?", confirm));
        // Cancel in the confirm dialog cancels the result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void fullscreenVideoTakesTheScreenInLandscapeAndGivesItBack() {
        View video = new View(main);
        boolean[] hidden = new boolean[1];
        // Saved so the check after hiding can compare against it.
        int orientation = main.getRequestedOrientation();
        // Showing puts the custom view on the decor view and forces landscape. Hiding removes it,
        // restores the saved orientation and runs the callback.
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
        // A login page finished on an outside host shows the title bar with the login title, and a
        // further page there keeps the bar.
        client.onPageFinished(main.webView, "https://accounts.google.com/ServiceLogin?service=x");
        AppHarness.idle();
        assertEquals(View.VISIBLE, main.titleLayout.getVisibility());
        assertEquals("로그인", main.pageTitle.getText().toString());
        client.onPageFinished(main.webView, "https://accounts.google.com/signin/challenge");
        AppHarness.idle();
        assertEquals(View.VISIBLE, main.titleLayout.getVisibility());

        // Back on the main site, the bar hides and the title is emptied.
        client.onPageFinished(main.webView, AppHarness.mainSite() + "/shop/home/");
        AppHarness.idle();
        assertEquals(View.GONE, main.titleLayout.getVisibility());
        assertEquals("", main.pageTitle.getText().toString());
    }

    @Test
    public void aLoggedInStartSendsTheLoginInfoOnce() throws Exception {
        // The URL the activity loaded at start, reused as the finished page.
        String home = shadowOf(main.webView).getLastLoadedUrl();
        client.onPageFinished(main.webView, home);
        CookieManager.getInstance().setCookie(AppHarness.mainSite(), "SID=s1");
        // Logging in during this run does not send the info on later page finishes in the same
        // run.
        main.jsInterface.onLogin();
        client.onPageFinished(main.webView, home);
        AppHarness.idle();
        assertFalse(String.valueOf(shadowOf(main.webView).getLastEvaluatedJavascript()).contains("appInsertLoginInfo"));

        MainActivity next = AppHarness.launch(null); // the app's next start
        WebViewClient nextClient = shadowOf(next.webView).getWebViewClient();
        // On the next start, with the login stored, the first finished page sends the device token
        // and device type 10.
        nextClient.onPageFinished(next.webView, home);
        AppHarness.idle();
        String sent = shadowOf(next.webView).getLastEvaluatedJavascript();
        assertTrue(sent, sent.matches("javascript:appInsertLoginInfo\\('\\{\"deviceToken\":\".+\",\"deviceType\":\"10\"}'\\);"));
        // Another script is run first, so a repeated send would show; the second finish sends
        // nothing.
        next.runJavascript("javascript:other()");
        nextClient.onPageFinished(next.webView, home);
        AppHarness.idle();
        assertEquals("javascript:other()", shadowOf(next.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void aCacheMissShowsTheWrongApproachPage() throws Exception {
        String home = shadowOf(main.webView).getLastLoadedUrl();
        // Any other error keeps the current URL; only the cache-miss description loads the
        // wrong-approach page on the main site.
        client.onReceivedError(main.webView, request(home), error("net::ERR_CONNECTION_REFUSED"));
        assertEquals(home, shadowOf(main.webView).getLastLoadedUrl());
        client.onReceivedError(main.webView, request(home), error("net::ERR_CACHE_MISS"));
        assertEquals(AppHarness.mainSite() + "/common/wrongAprch", shadowOf(main.webView).getLastLoadedUrl());
    }

    /**
     * Builds an error with an unknown code, so the calls differ only in their description.
     */
    private static WebResourceError error(String description) {
        return new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_UNKNOWN; }
            public CharSequence getDescription() { return description; }
        };
    }
}
