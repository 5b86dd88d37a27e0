// Plain stand-in for the Naver login SDK's custom-tab login screen (decompiled names): error return and opening the login URL in a chosen browser package.
package com.nhn.android.naverlogin.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class OAuthCustomTabActivity extends Activity {

    // a browser was launched
    public boolean a_4;

    // custom tab manager
    public final TabManager c_4 = new TabManager(this);

    // Finishes with the login error (state, code, description) as the result.
    public static void a(OAuthCustomTabActivity activity, String state, String errorCode, String errorDesc) {
        Intent result = new Intent();
        result.putExtra("oauth_state", state);
        result.putExtra("oauth_error_code", errorCode);
        result.putExtra("oauth_error_desc", errorDesc);
        activity.setResult(RESULT_CANCELED, result);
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
