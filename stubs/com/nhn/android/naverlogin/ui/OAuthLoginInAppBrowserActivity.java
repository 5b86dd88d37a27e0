// Plain stand-in for the Naver login SDK's in-app browser screen (decompiled field names): the fields InAppBrowserLayoutListener reads.
package com.nhn.android.naverlogin.ui;

import android.app.Activity;
import android.view.View;

public class OAuthLoginInAppBrowserActivity extends Activity {

    // first recorded height of the web view area
    public int a_4;

    // web view area
    public View g;

    // bottom tab
    public View h;
}
