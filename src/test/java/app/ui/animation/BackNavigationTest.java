/*
 * Drives MainActivity's back handling through the page's JavaScript bridge and a Robolectric
 * WebView. A popup closes before the page sees back, and the page can take over the back key with
 * a callback of its own. The app keeps its own stack of pending URLs, which the page pushes,
 * replaces, pops and clears. At the start of history, or on the main page, the first back shows an
 * exit toast and a second exits the process. AppHarness launches the activity, runs the main
 * looper and reads the last toast, while a temporary SecurityManager turns System.exit into an
 * exception the test can catch.
 */
package app.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.quadavel.android.petsbemall.AppHarness;
import com.quadavel.android.petsbemall.main.controller.MainActivity;

import java.security.Permission;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BackNavigationTest {
    /**
     * The toast text for the first back press that would leave the app; it is compared with
     * AppHarness.lastToast after the looper has run.
     */
    static final String EXIT_TOAST = "'뒤로' 버튼을 한 번 더 누르시면 종료됩니다";

    @Test
    public void popupClosesFirstThenThePageHandlesBack() throws Exception {
        MainActivity main = AppHarness.launch(null);
        ShadowWebView page = shadowOf(main.webView);
        AppHarness.online(main);
        // onCreateWindow reads a WebViewTransport from the message's obj; the message is bound to
        // the main looper's handler.
        Message open = Message.obtain(new Handler(Looper.getMainLooper()));
        open.obj = main.webView.new WebViewTransport();
        main.chromeHandler.onCreateWindow(main.webView, false, true, open);
        assertEquals(View.VISIBLE, main.popupLayout.getVisibility());

        // The first back only closes the popup: the popup list empties and its layout hides.
        main.onBackPressed();
        assertEquals(0, main.popupWebViews.size());
        assertEquals(View.GONE, main.popupLayout.getVisibility());

        main.onBackPressed();   // on the main page its script goes back and the app asks before it exits
        assertEquals("javascript:storageHist.goBack();", page.getLastEvaluatedJavascript());
        // Runs the main looper so that a toast posted to it, as AppUtils.showToast does, is shown
        // before it is read.
        AppHarness.idle();
        assertEquals(EXIT_TOAST, AppHarness.lastToast());

        // With isIntercepter Y the page registers a function name, and the next back calls that
        // function instead of storageHist.goBack.
        main.jsInterface.onBackSelected("{\"isIntercepter\":\"Y\",\"callback\":\"pageBack\"}");
        main.onBackPressed();
        assertEquals("javascript:pageBack()", page.getLastEvaluatedJavascript());
        // isIntercepter N removes the page's handler again.
        main.jsInterface.onBackSelected("{\"isIntercepter\":\"N\"}");
        assertEquals(false, main.hasJsBackHandler);
    }

    @Test
    public void pageHistoryStack() throws Exception {
        MainActivity main = AppHarness.launch(null);
        String site = AppHarness.mainSite();
        // onAddHistory pushes a URL and onReplaceHistory swaps the top one, so a, b and then
        // replace c leaves [a, c].
        main.jsInterface.onAddHistory("{\"url\":\"" + site + "/a\"}");
        main.jsInterface.onAddHistory("{\"url\":\"" + site + "/b\"}");
        main.jsInterface.onReplaceHistory("{\"url\":\"" + site + "/c\"}");
        assertEquals(Arrays.asList(site + "/a", site + "/c"), main.pendingUrls);
        main.jsInterface.onAddHistory("{\"url\":\"" + site + "/d\"}");
        // After d is pushed, a replace with no url pops d and adds nothing, leaving [a, c] again.
        main.jsInterface.onReplaceHistory("{}");
        assertEquals(Arrays.asList(site + "/a", site + "/c"), main.pendingUrls);

        // A back with no url loads the top entry, c, and pops it, leaving [a].
        main.jsInterface.onHistoryBack("{}");
        AppHarness.idle();
        assertEquals(site + "/c", shadowOf(main.webView).getLastLoadedUrl());
        main.jsInterface.onAddHistory("{\"url\":\"" + site + "/c\"}");
        main.jsInterface.onHistoryBack("{}");   // the current page on top: the entry below loads and goes too
        AppHarness.idle();
        assertEquals(site + "/a", shadowOf(main.webView).getLastLoadedUrl());
        assertTrue(main.pendingUrls.isEmpty());
        // A back with its own url loads that url, even with the stack empty.
        main.jsInterface.onHistoryBack("{\"url\":\"" + site + "/d\"}");
        AppHarness.idle();
        assertEquals(site + "/d", shadowOf(main.webView).getLastLoadedUrl());
        main.jsInterface.onHistoryBack("{}");   // nothing left: MainActivity stays
        assertEquals(false, main.isFinishing());

        main.jsInterface.onAddHistory("{\"url\":\"" + site + "/e\"}");
        // onClearHistory empties the pending URLs after e is pushed.
        main.jsInterface.onClearHistory();
        assertTrue(main.pendingUrls.isEmpty());

        ShadowWebView page = shadowOf(main.webView);
        page.pushEntryToHistory(site + "/shop/home/");
        page.pushEntryToHistory(site + "/goods");
        // onAppHistoryBack goes back through the WebView's own history, not the pending URLs, so
        // goods returns to the shop home page.
        main.jsInterface.onAppHistoryBack();
        assertEquals(site + "/shop/home/", main.webView.getUrl());
    }

    @Test
    public void historyBackLeavesSignUpPagesTogether() throws Exception {
        MainActivity main = AppHarness.launch(null);
        String site = AppHarness.mainSite();
        ShadowWebView page = shadowOf(main.webView);
        for (String path : new String[]{"/shop/home/", "/goods", "/join/indexTerms", "/join/indexJoin"}) {
            page.pushEntryToHistory(site + path);
        }
        // Back from the second sign-up page skips the first one as well and lands on goods; the
        // next back reaches the shop home page.
        main.jsInterface.onHitoryBack("{}");
        assertEquals(site + "/goods", main.webView.getUrl());
        main.jsInterface.onHitoryBack("{}");
        assertEquals(site + "/shop/home/", main.webView.getUrl());
    }

    @Test
    public void secondBackWithNoHistoryOrOnTheMainPageAfterTheSiteRootExits() throws Exception {
        MainActivity main = AppHarness.launch(null);
        // With no WebView history, this first back only shows the exit toast.
        main.jsInterface.onHitoryBack("{}");
        AppHarness.idle();
        assertEquals(EXIT_TOAST, AppHarness.lastToast());
        ShadowWebView page = shadowOf(main.webView);
        main.webView.clearHistory();   // the site's root, then the main page
        page.pushEntryToHistory(AppHarness.mainSite() + "/");
        page.pushEntryToHistory(AppHarness.mainSite() + "/shop/home/");

        SecurityManager before = System.getSecurityManager();
        // checkExit throws with the requested status, so System.exit leaves the test running and
        // the status can be checked; checkPermission allows everything else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The second back of the test, now on the main page with the site's root below it,
            // exits with status 0.
            main.jsInterface.onHitoryBack("{}");
            // Reached only when onHitoryBack returns without exiting.
            throw new AssertionError("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The earlier manager is restored whether or not the exit happened.
            System.setSecurityManager(before);
        }
    }
}
