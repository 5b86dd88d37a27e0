/*
 * Robolectric tests of the splash screen's version check against a MockWebServer, covering the
 * up-to-date, optional-update and forced-update outcomes. start serves one version response and
 * points the app's base URL property at the server. It fixes the installed version at 1.0.0, then
 * waits until the splash timer has run and the check has either finished or opened a dialog.
 */
package com.quadavel.android.petsbemall.splash.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.quadavel.android.petsbemall.AppHarness.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ui.dialog.MessageDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        // Clears the base URL override so later tests do not reach a stopped server.
        System.clearProperty("petsbemall.baseUrl.aboutpet.co.kr");
    }

    static SplashActivity start(String appVer, String requiredYn) throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"result\":{\"resultCode\":\"SUCCESS\"},\"versionInfo\":{\"appVer\":\""
                + appVer + "\",\"requiredYn\":\"" + requiredYn + "\",\"marketRegDtm\":\"2020-01-01 00:00\"}}"));
        server.start();
        // The system property overrides the base URL, sending the version request to the local
        // server.
        System.setProperty("petsbemall.baseUrl.aboutpet.co.kr", "http://127.0.0.1:" + server.getPort());
        var app = org.robolectric.RuntimeEnvironment.getApplication();
        // Sets the installed version that the response is compared with.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A dialog also ends the wait, since the check does not finish by itself while an update
        // is on offer.
        waitFor(() -> activity.timerDone && (activity.versionChecked || ShadowDialog.getLatestDialog() != null));
        // The condition above means the response has been handled, so the server can stop before
        // the test reads the outcome.
        server.shutdown();
        return activity;
    }

    @Test
    public void latestVersionFinishesWith1919AfterTheTimer() throws Exception {
        // Same version as installed: no dialog is shown, and the splash finishes with code 1919
        // once its timer is done.
        SplashActivity activity = start("1.0.0", "N");
        waitFor(activity::isFinishing);
        assertEquals(1919, shadowOf(activity).getResultCode());
    }

    @Test
    public void optionalUpdateLaterContinues() throws Exception {
        // One patch level newer and not required, so a dialog is shown and the splash waits for
        // the user.
        SplashActivity activity = start("1.0.1", "N");
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        assertEquals("나중에", dialog.cancelButton.getText().toString());
        // Choosing later finishes with the same result code as the up-to-date case once the looper
        // runs.
        dialog.cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(1919, shadowOf(activity).getResultCode());
    }

    @Test
    public void forcedUpdateKeepsTheSplashBehindItsDialog() throws Exception {
        // A required update leaves the check unfinished and the splash open, even after all posted
        // work has run.
        SplashActivity activity = start("1.1.0", "Y");
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("확인", dialog.singleConfirmButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.versionChecked);
        assertFalse(activity.isFinishing());
    }
}
