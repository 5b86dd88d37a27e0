/*
 * Robolectric tests of the pages MainActivity opens from its JavaScript bridge: detail,
 * picture-in-picture, order and payment pages. Each test starts from a completed first start with
 * the recorded starts cleared. It marks activities online through the harness and calls the bridge
 * methods with JSON strings. It then builds the started activity from its recorded intent and
 * hands its result back to MainActivity. Results come back as JavaScript that MainActivity
 * evaluates in its web view, and the tests read it from the web view's shadow.
 */
package com.quadavel.android.petsbemall.main.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.quadavel.android.petsbemall.AppHarness;

import common.util.AppUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PageFlowTest {
    private static final String OFFLINE = "네트워크 연결 상태를 확인해주세요";
    private MainActivity main;
    private String site;

    @Before
    public void setUp() throws Exception {
        main = AppHarness.start(null);
        // Drops the screens the first start opened, so later reads see only what a test itself
        // starts.
        shadowOf(main).clearNextStartedActivities();
        site = AppHarness.mainSite();
    }

    private static void assertToast(String text) {
        // Toasts are posted, so the looper is idled before reading; the reset keeps the next check
        // from seeing this toast.
        AppHarness.idle();
        assertEquals(text, AppHarness.lastToast());
        ShadowToast.reset();
    }

    private DetailActivity openDetail(String json) {
        main.jsInterface.onNewPage(json);
        // Advances the main looper clock by 100 ms, so the bridge's posted work, including any
        // short delay, runs before the start is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Throws if nothing was started, so every caller depends on MainActivity opening the
        // detail page for a result.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).clearNextStartedActivities();
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    @Test
    public void pagesAreRefusedOfflineOrWithoutUrl() {
        String page = "{'url':'" + site + "/goods'}";
        // Before the harness marks the activity online, all four page requests stop at the offline
        // toast, and the loading layout is never shown.
        main.jsInterface.onNewPage(page);
        assertToast(OFFLINE);
        main.jsInterface.onShowPIP(page);
        assertToast(OFFLINE);
        main.jsInterface.onOrderPage(page);
        assertToast(OFFLINE);
        main.jsInterface.onShowPG(page);
        assertToast(OFFLINE);
        assertEquals(View.GONE, main.loadingLayout.getVisibility());

        AppHarness.online(main);
        // Once online, an order or payment request without a url key is refused with a toast and
        // starts nothing.
        main.jsInterface.onOrderPage("{}");
        assertToast("URL 정보가 없습니다.");
        main.jsInterface.onShowPG("{}");
        assertToast("URL 정보가 없습니다.");
        assertNull(shadowOf(main).getNextStartedActivity());
        // A detail request with no URL is still opened, and the detail page finishes itself right
        // away.
        assertTrue(openDetail("{'type':'V'}").isFinishing());
    }

    @Test
    public void detailPageEntersPipClosesOnFinishAndMovesMainPage() {
        AppHarness.online(main);
        String url = site + "/goods/1";
        DetailActivity detail = openDetail("{'type':'V','url':'" + url + "'}");
        assertEquals(url, shadowOf(detail.webView).getLastLoadedUrl());

        AppHarness.online(detail);
        // Width and height are passed as strings; the callback names the page function that is
        // called when picture-in-picture ends.
        detail.jsInterface.onShowPIP("{'width':'16','height':'9','callback':'pipBack'}");
        AppHarness.idle();
        assertTrue(detail.isInPictureInPictureMode());
        // Entering picture-in-picture sets the launcher flag and also starts MainActivity.
        assertTrue(AppUtils.getBoolean(detail, "DETAIL_PIP_LAUNCHER", false));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        detail.onPictureInPictureModeChanged(false);
        // Leaving picture-in-picture calls the named callback with no arguments.
        assertEquals("javascript:pipBack();", shadowOf(detail.webView).getLastEvaluatedJavascript());
        // Closing from the main side finishes the detail page and stores false for the launcher
        // flag; the true default proves a false value was written.
        main.jsInterface.onClosePIP();
        AppHarness.idle();
        assertTrue(detail.isFinishing());
        assertFalse(AppUtils.getBoolean(detail, "DETAIL_PIP_LAUNCHER", true));
        // destroyed in picture-in-picture, it no longer answers the detail broadcast
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(detail);
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("DETAIL_OPEN_APP"));
        AppHarness.idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        // Without a type the page still opens; closing it with moveUrl finishes it, loads that URL
        // in MainActivity and leaves isNotDetailPage false.
        detail = openDetail("{'url':'" + url + "'}");
        detail.jsInterface.onCloseMovePage("{'moveUrl':'" + site + "/event/2'}");
        AppHarness.idle();
        assertTrue(detail.isFinishing());
        assertEquals(site + "/event/2", shadowOf(main.webView).getLastLoadedUrl());
        assertFalse(main.isNotDetailPage);
    }

    @Test
    public void orderAndPaymentPagesHandTheirResultsBack() {
        AppHarness.online(main);
        main.jsInterface.onOrderPage("{'url':'" + site + "/order','title':'주문서'}");
        // The order page is started for a result, and its URL and title come from the JSON.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        OrderPageActivity order = Robolectric.buildActivity(OrderPageActivity.class, started.intent).setup().get();
        assertEquals(site + "/order", shadowOf(order.webView).getLastLoadedUrl());
        assertEquals("주문서", order.pageTitle.getText().toString());
        assertEquals(View.VISIBLE, order.titleLayout.getVisibility());
        // The callback gets the parameters value as a quoted string, so imp_1 becomes
        // orderDone("imp_1").
        order.jsInterface.onClosePassingData("{'parameters':'imp_1','callback':'orderDone'}");
        AppHarness.answer(main, started, order);
        assertEquals("javascript:orderDone(\"imp_1\")", shadowOf(main.webView).getLastEvaluatedJavascript());
        // After the callback runs, the stored passing data is set to an empty string.
        assertEquals("", AppUtils.getString(main, "PASSING_DATA", null));

        main.jsInterface.onShowPG("{'url':'" + site.substring("http://".length()) + "/pg'}");
        started = shadowOf(main).getNextStartedActivityForResult();
        // Payment is started with a request code of its own, 9090.
        assertEquals(9090, started.requestCode);
        PGActivity pg = Robolectric.buildActivity(PGActivity.class, started.intent).setup().get();
        assertEquals("https" + site.substring(4) + "/pg", shadowOf(pg.webView).getLastLoadedUrl());
        // The payment page sets this title even though the JSON sends none.
        assertEquals("결제", pg.pageTitle.getText().toString());
        pg.jsInterface.onClosePG("{'parameters':'paid=Y','callback':'pgDone'}");
        AppHarness.answer(main, started, pg);
        assertEquals("javascript:pgDone(\"paid=Y\")", shadowOf(main.webView).getLastEvaluatedJavascript());
    }
}
