/*
 * Robolectric tests of how MainActivity starts: which screens it opens on a first or later start,
 * what it loads in its web view, how it behaves offline, and which deep links it accepts. prefs
 * and loaded read the stored flags and the last loaded URL. finishNext plays out one screen that
 * MainActivity opened for a result, so a test can walk the start-up sequence one screen at a time.
 * Each finishNext call takes the next recorded start, so the calls must follow the order in which
 * MainActivity opens the screens.
 */
package com.quadavel.android.petsbemall.main.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.quadavel.android.petsbemall.AppHarness;
import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.guide.controller.GuideActivity;
import com.quadavel.android.petsbemall.permission.controller.PermissionActivity;

import io.selvedex.sdk.configuration.AbxController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    /**
     * The same private preferences file the guide and notice screens write their flags to.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sk_magic_pref", Context.MODE_PRIVATE);
    }

    static String loaded(MainActivity main) {
        // Null when nothing has been loaded, which the offline test relies on.
        return shadowOf(main.webView).getLastLoadedUrl();
    }

    /** Runs the screen MainActivity opened (it must be of the given class), presses the button, hands back the result. */
    static void finishNext(MainActivity main, Class<? extends Activity> type, int button) {
        IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        // Built from the recorded intent, so the screen sees exactly the extras MainActivity sent.
        Activity screen = Robolectric.buildActivity(type, next.intent).setup().get();
        screen.findViewById(button).performClick();
        AppHarness.answer(main, next, screen);
    }

    @Test
    public void firstStartRunsGuideNoticeAndDataWarning() throws Exception {
        // With empty preferences the home page loads at once, and the guide is the first screen
        // opened.
        MainActivity main = AppHarness.start(null);
        assertEquals(AppHarness.mainSite() + "/shop/home/", loaded(main));
        finishNext(main, GuideActivity.class, R.id.btnSkip);
        // The first warning flag is still unset after the guide; finishing the notice then sets
        // the repeat flag and stores N as the autoplay setting.
        assertFalse(prefs().getBoolean("DATA_WARNING_POPUP", false));
        finishNext(main, PermissionActivity.class, R.id.btnConfirm);
        assertEquals(true, prefs().getBoolean("DATA_WARNING_POPUP_RE", false));
        assertEquals("N", prefs().getString("SET_AUTO_PLAY", ""));
    }

    @Test
    public void seenGuideOpensTheNoticeAndAShownWarningStaysQuiet() throws Exception {
        // commit writes synchronously, so all four values are stored before the activity reads
        // them.
        prefs().edit().putBoolean("GUIDE_SHOW", true).putBoolean("DATA_WARNING_POPUP", true)
                .putBoolean("DATA_WARNING_POPUP_RE", true).putString("SET_AUTO_PLAY", "Y").commit();
        MainActivity main = AppHarness.start(null);
        // With the guide already seen, the notice is the first screen opened, and finishing it
        // leaves the stored autoplay choice as it was.
        finishNext(main, PermissionActivity.class, R.id.btnConfirm);
        assertEquals("Y", prefs().getString("SET_AUTO_PLAY", ""));
    }

    @Test
    public void offlineShowsTheErrorLayoutAndRetryLoadsOnceBack() throws Exception {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        // The shadow reports no active default network, which MainActivity treats as offline from
        // launch.
        network.setDefaultNetworkActive(false);
        MainActivity main = AppHarness.launch(null);
        assertEquals(View.VISIBLE, main.networkErrorLayout.getVisibility());
        main.findViewById(R.id.btnNetworkError).performClick();
        // The toast is posted, so the looper is idled before it is read.
        AppHarness.idle();
        assertEquals("네트워크 연결 상태를 확인해주세요", AppHarness.lastToast());
        // Retrying while still offline loads nothing.
        assertNull(loaded(main));

        network.setDefaultNetworkActive(true);
        // Once the network is back, the same button hides the error layout and loads the home
        // page.
        main.findViewById(R.id.btnNetworkError).performClick();
        assertEquals(View.GONE, main.networkErrorLayout.getVisibility());
        assertEquals(AppHarness.mainSite() + "/shop/home/", loaded(main));
    }

    @Test
    public void deepLinksLoadMainSitePagesAndRefuseOtherHosts() throws Exception {
        String site = AppHarness.mainSite();
        MainActivity main = AppHarness.launch(new Intent(Intent.ACTION_MAIN).putExtra("landingUrl", site + "/goods/1"));
        assertEquals(site + "/goods/1", loaded(main));
        // The landing URL extra is removed from the intent after use.
        assertFalse(main.getIntent().hasExtra("landingUrl"));

        main = AppHarness.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("app://open?landingUrl=" + site + "/event/2")));
        assertEquals(site + "/event/2", loaded(main));

        main.onNewIntent(new Intent().putExtra("landingUrl", site + "/cart"));
        assertEquals(site + "/cart", loaded(main));
        // The wrapper link carries the whole app link, encoded, in deeplink_custom_path; encoding
        // keeps the inner query from merging into the wrapper's query, and the inner landingUrl is
        // what gets loaded.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/?deeplink_custom_path="
                + Uri.encode("app://open?landingUrl=" + site + "/best"))));
        assertEquals(site + "/best", loaded(main));
        // A landing URL on any other host is refused, so the page from the previous link stays
        // loaded.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://open?landingUrl=https://other.example/x")));
        assertEquals(site + "/best", loaded(main));

        // the analytics SDK hands its deep link to MainActivity, the listener it registered
        AbxController.getInstance().onDeepLink("app://open?landingUrl=" + site + "/tv&utm_term=deeplink");
        // Only the landingUrl value is loaded; the utm_term parameter that follows it does not end
        // up in the URL.
        assertEquals(site + "/tv", loaded(main));
    }
}
