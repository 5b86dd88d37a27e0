// Plain stand-in for the Naver login SDK's custom-tab login screen (shortened names): opens the login page in the one browser
// that can show it, or in the one the user chooses among several (OAuthPackageSelectListener); back from the browser, the
// sign-in service answers; a cancelled choice is the error return.
package com.nhn.android.naverlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.ui.view.CustomTabDialogFragment;

import java.util.ArrayList;
import java.util.List;

import naverlogin.ui.listener.OAuthPackageSelectListener;

public class OAuthCustomTabActivity extends Activity {

    // a browser was launched
    public boolean a_4;

    // custom tab manager
    public final TabManager c_4 = new TabManager(this);

    // The browsers that can show the login page.
    public static List<PackageInfo> browsers(Context context) {
        List<PackageInfo> browsers = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(OAuthLogin.LOGIN_URL)), 0)) {
            PackageInfo browser = new PackageInfo();
            browser.packageName = info.activityInfo.packageName;
            browsers.add(browser);
        }
        return browsers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<PackageInfo> browsers = browsers(this);
        OAuthPackageSelectListener listener = new OAuthPackageSelectListener(this, OAuthLogin.LOGIN_URL);
        if (browsers.size() == 1) {
            listener.onPackageSelect(browsers.get(0));
        } else {
            CustomTabDialogFragment.show(this, browsers, listener);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (a_4) {
            OAuthLogin.getInstance().answerLogin(false);
            finish();
        }
    }

    // Finishes with the login error (state, code, description) as the result; the login is cancelled.
    public static void a(OAuthCustomTabActivity activity, String state, String errorCode, String errorDesc) {
        Intent result = new Intent();
        result.putExtra("oauth_state", state);
        result.putExtra("oauth_error_code", errorCode);
        result.putExtra("oauth_error_desc", errorDesc);
        activity.setResult(RESULT_CANCELED, result);
        OAuthLogin.getInstance().answerLogin(true);
        activity.finish();
    }

    public static class TabManager {

        private final Activity activity;

        public TabManager(Activity activity) {
            this.activity = activity;
        }

        public void launchUrl(String packageName, String url) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(packageName));
        }
    }
}
