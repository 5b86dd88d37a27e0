/*
 * Button handler for an optional-update confirm dialog. The primary button opens updateUrl and
 * exits the process one second later. The other button marks the version check done on
 * SplashActivity and asks it to try finishing the splash.
 */
package app.splash.update;

import android.os.Handler;

import com.quadavel.android.petsbemall.splash.controller.SplashActivity;

import app.ui.dialog.MessageDialog;
import c.i.a.a.b.net.NetworkUtils;

public class OptionalUpdateCallback implements MessageDialog.ButtonClickListener {
    public final SplashActivity activity;
    public final String updateUrl;

    @Override
    public void onResult(boolean priButton) {
        if(priButton) {
            NetworkUtils.openUrl(activity, updateUrl);

            // 앱을 완전히 종료
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 1000);
        }
        else {
            // The flag is set before tryFinishSplash so that call sees it already true.
            activity.versionChecked = true;

            activity.tryFinishSplash();
        }
    }

    public OptionalUpdateCallback(SplashActivity activity, String updateUrl) {
        this.activity = activity;
        this.updateUrl = updateUrl;
    }
}
