/*
 * Checks the storage and settings calls of the page bridge. Each call goes through the started
 * MainActivity's own jsInterface, and each reply is read as the last script its webView evaluated.
 * Values saved with onSaveData are handed back once while local values stay. Settings and
 * auto-play answers follow stored choices and the network, and the first-launch flag flips after
 * it is first reported.
 */
package app.web.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.webkit.CookieManager;

import c.i.a.a.b.net.NetworkUtils;

import com.quadavel.android.petsbemall.AppHarness;
import com.quadavel.android.petsbemall.main.controller.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageStorageTest {
    private MainActivity main;
    private AppJsInterface page;

    @Before
    public void setUp() throws Exception {
        main = AppHarness.start(null);
        // The activity's own bridge is used, so its replies land in main.webView, where told()
        // reads them.
        page = main.jsInterface;
    }

    private String told() {
        return shadowOf(main.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void pageDataIsReadOnceLocalDataStays() {
        page.onSaveData("{'key':'cart','value':'3'}");
        page.onLoadData("{'key':'cart','callback':'gotCart'}");
        assertEquals("javascript:gotCart(\"3\");", told());
        // A second load of the same key gets an empty string, and with no callback given the reply
        // goes to appLoadData.
        page.onLoadData("{'key':'cart'}");
        assertEquals("javascript:appLoadData(\"\");", told());

        page.onSaveLocalData("{'key':'petNo','value':'7'}");
        page.onLoadLocalData("{'key':'petNo','callback':'gotPet'}");
        assertEquals("javascript:gotPet(\"7\");", told());
        // Local data is still there on a second read, and its default callback is
        // appLoadLocalData.
        page.onLoadLocalData("{'key':'petNo'}");
        assertEquals("javascript:appLoadLocalData(\"7\");", told());
    }

    @Test
    public void savedValuesReachThePageWholeAndTheLoginCookieStaysInTheApp() throws Exception {
        // The apostrophe and the escaped newline come back unchanged inside the double-quoted
        // argument.
        page.onSaveData("{'key':'memo','value':\"it's\\nfine\"}");
        page.onLoadData("{'key':'memo','callback':'gotMemo'}");
        assertEquals("javascript:gotMemo(\"it's\\nfine\");", told());

        CookieManager.getInstance().setCookie(AppHarness.mainSite(), "SID=abc");
        page.onLogin();
        // Even after onLogin with a cookie set for the main site, reading login_cookie as local
        // data gives an empty string.
        page.onLoadLocalData("{'key':'login_cookie'}");
        assertEquals("javascript:appLoadLocalData(\"\");", told());
    }

    @Test
    public void mainPageAndAutoPlayShowInSettings() throws Exception {
        page.onMainPage("{'type':'LOG'}");
        page.onAutoPlay("{'type':'W'}");
        page.onSettingInfos("{'callback':'settings'}");
        assertEquals("javascript:settings('{\"mainPage\":\"LOG\",\"autoPlay\":\"W\",\"appVersion\":\"1.0.0\"}');", told());
        assertEquals(AppHarness.mainSite() + "/log/home/", NetworkUtils.getMainPageUrl(main));

        // Settings report MALL as SHOP and ALL as MW, and without a callback the reply goes to
        // appSettingInfo.
        page.onMainPage("{'type':'MALL'}");
        page.onAutoPlay("{'type':'ALL'}");
        page.onSettingInfos("{}");
        assertEquals("javascript:appSettingInfo('{\"mainPage\":\"SHOP\",\"autoPlay\":\"MW\",\"appVersion\":\"1.0.0\"}');", told());
    }

    @Test
    public void autoPlayAndStatusFollowTheNetwork() {
        page.onAutoPlay("{'type':'W'}");
        page.onIsAutoPlay("{'callback':'canPlay'}");
        // With auto-play set to W and the network reported as M, isAutoPlay is N. An empty
        // onAutoPlay then gives Y.
        assertEquals("javascript:canPlay('{\"isAutoPlay\":\"N\",\"pipYn\":\"N\",\"onCloseYn\":\"N\"}');", told());
        page.onAutoPlay("{}");
        page.onIsAutoPlay("{}");
        assertEquals("javascript:appIsAutoPlay('{\"isAutoPlay\":\"Y\",\"pipYn\":\"N\",\"onCloseYn\":\"N\"}');", told());

        page.onNetworkStatus("{'callback':'net'}");
        assertEquals("javascript:net('{\"status\":\"M\"}');", told());
        // With no active network the status is E.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        page.onNetworkStatus("{}");
        assertEquals("javascript:appNetworkStatus('{\"status\":\"E\"}');", told());
    }

    @Test
    public void firstLaunchIsToldOnce() {
        page.onFirstLaunch("{'callback':'first'}");
        assertEquals("javascript:first('{\"firstLaunch\":\"Y\"}');", told());
        page.onFirstLaunch("{'callback':'first'}");
        assertEquals("javascript:first('{\"firstLaunch\":\"N\"}');", told());
    }
}
