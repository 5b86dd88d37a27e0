/*
 * Starts the app through AppHarness, with a VIEW intent in the BROWSABLE category when the
 * start.url system property holds a URL and with the launcher intent otherwise. It then prints a
 * text picture of the screen: the web view's last loaded URL, the visible views that have ids, any
 * activity started on top of MainActivity, the dialogs still showing and the latest toast's text.
 * Only the launcher start asserts anything: that the main site's /shop/home/ page was loaded.
 */
package com.quadavel.android.petsbemall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.quadavel.android.petsbemall.main.controller.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: `mvn -q test -Dtest=AppStart [-Dstart.url=URL]` opens the launcher activity
 * as Android does (a URL or deep link is handed over as the intent's data), runs the splash, and
 * prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        String url = System.getProperty("start.url");
        // A missing or empty property gives a null intent, which AppHarness.launch replaces with
        // the ACTION_MAIN launcher intent.
        Intent intent = url == null || url.isEmpty() ? null
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        MainActivity main = AppHarness.start(intent);

        StringBuilder screen = new StringBuilder("== MainActivity\nloaded URL: ")
                .append(shadowOf(main.webView).getLastLoadedUrl()).append('\n')
                .append(AppHarness.describe(main.getWindow().getDecorView(), "  "));
        // Peeking leaves the started activity in the shadow's queue.
        ShadowActivity.IntentForResult next = shadowOf(main).peekNextStartedActivityForResult();
        if (next != null) {
            screen.append("== on top: ").append(next.intent.getComponent().getShortClassName()).append('\n');
        }
        // getShownDialogs also lists dialogs that were shown and later dismissed, so only those
        // still showing are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) screen.append("== dialog\n").append(AppHarness.describe(dialog.getWindow().getDecorView(), "  "));
        }
        screen.append("== toast: ").append(AppHarness.lastToast()).append('\n');
        System.out.println(screen);

        // A deep link can lead to another page, so only the null-intent start has a fixed expected
        // URL.
        if (intent == null) assertEquals(AppHarness.mainSite() + "/shop/home/", shadowOf(main.webView).getLastLoadedUrl());
    }
}
