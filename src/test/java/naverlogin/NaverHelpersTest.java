package naverlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.nhn.android.naverlogin.ui.OAuthCustomTabActivity;
import com.nhn.android.naverlogin.ui.OAuthLoginInAppBrowserActivity;
import com.quadavel.android.petsbemall.AppHarness;

import naverlogin.ui.listener.InAppBrowserLayoutListener;
import naverlogin.ui.listener.OAuthPackageSelectListener;
import naverlogin.util.log.Logger;
import naverlogin.util.network.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The Naver login SDK's own helpers: network check and its retry dialog, network type, log, listeners. */
@RunWith(RobolectricTestRunner.class)
public class NaverHelpersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE));
    private final NetworkUtil.NetworkDialogCallback callback = new NetworkUtil.NetworkDialogCallback() {};

    private AlertDialog press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (button == 0) dialog.cancel(); else dialog.getButton(button).performClick();
        AppHarness.idle();
        return dialog;
    }

    @Test
    public void networkCheckToastsOrShowsOneRetryDialog() {
        assertTrue(NetworkUtil.checkNetworkAvailable(activity, true, callback));
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        network.setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.checkNetworkAvailable(activity, true, null));
        assertEquals("네트워크에 연결할 수 없습니다. 연결 상태를 확인해 주세요.", ShadowToast.getTextOfLatestToast());

        NetworkUtil.checkNetworkAvailable(activity, true, callback);
        NetworkUtil.checkNetworkAvailable(activity, true, callback);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // retry checks again: still offline, so a new dialog; cancel and back each let the next one show
        assertFalse(press(DialogInterface.BUTTON_POSITIVE).isShowing());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        press(DialogInterface.BUTTON_NEGATIVE);
        NetworkUtil.checkNetworkAvailable(activity, true, callback);
        press(0);
        NetworkUtil.checkNetworkAvailable(activity, true, callback);
        assertEquals(4, ShadowDialog.getShownDialogs().size());
        press(DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void networkTypePrefersCell() {
        assertEquals("cell", NetworkUtil.getNetworkType(activity));
        network.clearAllNetworks();
        assertEquals("other", NetworkUtil.getNetworkType(activity));
        network.addNetwork(ShadowNetwork.newInstance(7), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", NetworkUtil.getNetworkType(activity));
    }

    @Test
    public void loggerPrefixesTagAndLogsEachFrame() {
        Logger.info("Login", "ok");
        Exception e = new Exception("boom");
        Logger.logException(e);
        assertEquals("ok", ShadowLog.getLogsForTag("NaverLogin|Login").get(0).msg);
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("NaverLogin|Login").get(0).type);
        assertEquals(1 + e.getStackTrace().length, ShadowLog.getLogsForTag("NaverLogin|Exception").size());
        assertEquals("java.lang.Exception: boom", ShadowLog.getLogsForTag("NaverLogin|Exception").get(0).msg);
    }

    @Test
    public void bottomTabHidesWhileTheKeyboardShrinksTheBrowser() {
        OAuthLoginInAppBrowserActivity browser = Robolectric.buildActivity(OAuthLoginInAppBrowserActivity.class).setup().get();
        browser.g = new FrameLayout(browser);
        browser.h = new View(browser);
        InAppBrowserLayoutListener listener = new InAppBrowserLayoutListener(browser);
        String seen = "";
        for (int height : new int[]{1800, 1100, 1800}) {
            browser.g.layout(0, 0, 1000, height);
            listener.onGlobalLayout();
            seen += browser.h.getVisibility() == View.VISIBLE ? "shown " : "hidden ";
        }
        assertEquals("shown hidden shown ", seen);
    }

    @Test
    public void packageChoiceOpensTheLoginOrCancels() {
        OAuthCustomTabActivity tab = Robolectric.buildActivity(OAuthCustomTabActivity.class).setup().get();
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        new OAuthPackageSelectListener(tab, "https://nid.example/login").onPackageSelect(browser);
        Intent opened = shadowOf(tab).getNextStartedActivity();
        assertEquals("org.example.browser https://nid.example/login", opened.getPackage() + " " + opened.getDataString());
        assertTrue(tab.a_4);

        new OAuthPackageSelectListener(tab, "https://nid.example/login").onPackageSelect(null);
        assertTrue(tab.isFinishing());
        assertEquals("user_cancel", shadowOf(tab).getResultIntent().getStringExtra("oauth_error_code"));
    }
}
