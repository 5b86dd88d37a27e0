/*
 * Receives the user's pick from the custom-tab package dialog for one stored OAuth URL. The pick
 * either ends the flow as a cancellation or opens the URL in the chosen package.
 */
package naverlogin.ui.listener;

import android.content.pm.PackageInfo;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.ui.OAuthCustomTabActivity;
import com.nhn.android.naverlogin.ui.view.CustomTabDialogFragment;

public class OAuthPackageSelectListener implements CustomTabDialogFragment.OnPackageSelectListener {

    public final OAuthCustomTabActivity activity;
    public final String url;

    public OAuthPackageSelectListener(OAuthCustomTabActivity activity, String url){
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onPackageSelect(PackageInfo packageInfo){
        // A null PackageInfo counts as the user cancelling and is reported through the activity's
        // static a with CLIENT_USER_CANCEL's code and description.
        if(packageInfo == null){
            OAuthCustomTabActivity.a(activity, null, OAuthErrorCode.CLIENT_USER_CANCEL.getCode(), OAuthErrorCode.CLIENT_USER_CANCEL.getDesc());
        } else {
            // a_4 is set to true before the package name and URL are handed to c_4.launchUrl.
            activity.a_4 = true;
            activity.c_4.launchUrl(packageInfo.packageName, url);
        }
    }
}
