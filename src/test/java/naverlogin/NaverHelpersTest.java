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
import android.view.View;

import com.nhn.android.naverlogin.ui.OAuthCustomTabActivity;
import com.nhn.android.naverlogin.ui.OAuthLoginInAppBrowserActivity;
import com.quadavel.android.petsbemall.AppHarness;

import java.util.List;

import naverlogin.ui.listener.InAppBrowserLayoutListener;
import naverlogin.ui.listener.OAuthPackageSelectListener;
import naverlogin.util.log.Logger;
import naverlogin.util.network.NetworkUtil;
import naverlogin.util.network.NetworkUtil.NetworkDialogCallback;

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

/** The Naver login SDK's helpers: network check, network type, log, listeners. */
@RunWith(RobolectricTestRunner.class)
public class NaverHelpersTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
    final NetworkDialogCallback callback = new NetworkDialogCallback() {};

    boolean check(NetworkDialogCallback cb) {
        return NetworkUtil.checkNetworkAvailable(activity, true, cb);
    }

    // presses a button (0: back), checks, counts dialogs
    int press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (button == 0) dialog.cancel(); else dialog.getButton(button).performClick();
        AppHarness.idle();
        check(callback);
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void checkToastsOrShowsOneRetryDialog() {
        assertTrue(check(callback));
        network.setActiveNetworkInfo(null);
        assertFalse(check(null));
        assertEquals("네트워크에 연결할 수 없습니다. 연결 상태를 확인해 주세요.", ShadowToast.getTextOfLatestToast());
        check(callback);
        check(callback);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // retry checks again (one new dialog); cancel and back let a new one show
        assertEquals(2, press(DialogInterface.BUTTON_POSITIVE));
        assertEquals(3, press(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(4, press(0));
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
        Exception e = new Exception("boom");
        Logger.logException(e);
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("NaverLogin|Exception");
        assertEquals("java.lang.Exception: boom " + (1 + e.getStackTrace().length), logged.get(0).msg + " " + logged.size());
    }

    @Test
    public void bottomTabHidesWhileBrowserShrinks() {
        OAuthLoginInAppBrowserActivity browser = Robolectric.buildActivity(OAuthLoginInAppBrowserActivity.class).setup().get();
        browser.g = new View(browser);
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
    public void packageChoiceOpensLoginOrCancels() {
        OAuthCustomTabActivity tab = Robolectric.buildActivity(OAuthCustomTabActivity.class).setup().get();
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        OAuthPackageSelectListener listener = new OAuthPackageSelectListener(tab, "https://nid.example/login");
        listener.onPackageSelect(browser);
        Intent opened = shadowOf(tab).getNextStartedActivity();
        assertEquals("org.example.browser https://nid.example/login", opened.getPackage() + " " + opened.getData());

        listener.onPackageSelect(null);
        assertEquals("true user_cancel", tab.isFinishing() + " " + shadowOf(tab).getResultIntent().getStringExtra("oauth_error_code"));
    }
}
