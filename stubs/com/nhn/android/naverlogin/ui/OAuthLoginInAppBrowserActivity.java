// Plain stand-in for the Naver login SDK's in-app browser screen (shortened field names): the login page area (g) over the
// bottom tab (h), with InAppBrowserLayoutListener showing or hiding the tab; once laid out, the sign-in service answers.
package com.nhn.android.naverlogin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nhn.android.naverlogin.OAuthLogin;

import naverlogin.ui.listener.InAppBrowserLayoutListener;

public class OAuthLoginInAppBrowserActivity extends Activity {

    // first recorded height of the web view area
    public int a_4;

    // web view area
    public View g;

    // bottom tab
    public View h;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        g = new View(this);
        h = new View(this);
        layout.addView(g, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(h, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
        setContentView(layout);
        g.getViewTreeObserver().addOnGlobalLayoutListener(new InAppBrowserLayoutListener(this));
        g.post(() -> {
            OAuthLogin.getInstance().answerLogin(false);
            finish();
        });
    }
}
