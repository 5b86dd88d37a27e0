/*
 * Button handler for a forced-update message dialog. Whichever button is reported, it opens
 * updateUrl from the splash activity through NetworkUtils.openUrl, then ends the whole process.
 */
package app.splash.update;

import android.os.Handler;

import com.quadavel.android.petsbemall.splash.controller.SplashActivity;

import app.ui.dialog.MessageDialog;
import c.i.a.a.b.net.NetworkUtils;

public class ForcedUpdateCallback implements MessageDialog.ButtonClickListener {
    public final SplashActivity activity;
    public final String updateUrl;

    @Override
    public void onResult(boolean priButton) {
        NetworkUtils.openUrl(activity, updateUrl);

        // 앱을 완전히 종료
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms after openUrl, on the Looper of the thread that built the Handler.
                System.exit(0);
            }
        }, 1000);
    }

    public ForcedUpdateCallback(SplashActivity activity, String updateUrl) {
        this.activity = activity;
        this.updateUrl = updateUrl;
    }
}
