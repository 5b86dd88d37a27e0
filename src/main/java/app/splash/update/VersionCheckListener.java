/*
 * Turns a VersionProvider result into SplashActivity actions. A forced update shows a one-button
 * message whose ForcedUpdateCallback opens updateUrl and exits. A new version shows a two-button
 * confirm handled by OptionalUpdateCallback. No update completes the version step at once.
 */
package app.splash.update;

import com.quadavel.android.petsbemall.splash.controller.SplashActivity;
import com.quadavel.android.petsbemall.splash.model.VersionProvider;

import common.util.AppUtils;

public class VersionCheckListener implements VersionProvider.VersionListener {
    public final SplashActivity splashActivity;

    @Override
    public void onVersionCheck(VersionProvider.UpdateStatus updateStatus, String updateUrl) {
        // Only noUpdate sets versionChecked here; the update cases leave it to their dialog
        // callbacks or leave it unset.
        switch (updateStatus) {
            case forcedUpdate:
                // 화면이 종료 중이면 다이얼로그 없이 진행
                if (!splashActivity.isFinishing() && !splashActivity.isDestroyed()) {
                    // Dialogs need a live activity window. updateUrl is later handed to
                    // NetworkUtils.openUrl.
                    AppUtils.showMessage(splashActivity,
                            "\uc548\uc815\uc801\uc778 \uc11c\ube44\uc2a4 \uc81c\uacf5\uc744 \uc704\ud574 \ucd5c\uc2e0\ubc84\uc804\uc73c\ub85c \uc5c5\ub370\uc774\ud2b8\uac00 \ud544\uc694\ud569\ub2c8\ub2e4.",
                            "\ud655\uc778", new ForcedUpdateCallback(splashActivity, updateUrl));
                } else {
                    // With no dialog, versionChecked stays unset here, but the splash is still
                    // asked to finish.
                    splashActivity.tryFinishSplash();
                }
                break;

            case newVersion:
                // Same live-activity check as the forced case; the user's later choice reaches
                // OptionalUpdateCallback.onResult.
                if (!splashActivity.isFinishing() && !splashActivity.isDestroyed()) {
                    AppUtils.showConfirmDialog(splashActivity,
                            "\ucd5c\uc2e0\ubc84\uc804\uc774 \ucd9c\uc2dc\ub418\uc5c8\uc2b5\ub2c8\ub2e4. \uc9c0\uae08 \uc5c5\ub370\uc774\ud2b8 \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?",
                            "\ub098\uc911\uc5d0", "\uc9c0\uae08 \uc5c5\ub370\uc774\ud2b8", new OptionalUpdateCallback(splashActivity, updateUrl));
                } else {
                    // As in the forced case, this skips the dialog, leaves versionChecked unset
                    // and still calls tryFinishSplash.
                    splashActivity.tryFinishSplash();
                }
                break;

            case noUpdate:
                // No dialog is needed, so the version step is marked done before trying to finish.
                splashActivity.versionChecked = true;
                splashActivity.tryFinishSplash();
                break;
        }
    }

    public VersionCheckListener(SplashActivity activity) {
        this.splashActivity = activity;
    }
}
