/*
 * Global-layout callback for the in-app browser activity. It stores the first measured height of g
 * in a_4. It then hides h whenever g has shrunk below that height or BOTTOM_TAB_WORKING is false,
 * and shows h otherwise.
 */
package naverlogin.ui.listener;

import android.view.View;
import android.view.ViewTreeObserver;

import com.nhn.android.naverlogin.OAuthLoginDefine;
import com.nhn.android.naverlogin.ui.OAuthLoginInAppBrowserActivity;

public class InAppBrowserLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final OAuthLoginInAppBrowserActivity activity;

    public InAppBrowserLayoutListener(OAuthLoginInAppBrowserActivity activity){
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // An a_4 of 0 means no height has been stored yet. For example, a first layout at 1800 px
        // stores 1800, and a later layout at 1100 px then hides h.
        if(activity.a_4 == 0) activity.a_4 = activity.g.getHeight();

        if(activity.a_4 > activity.g.getHeight() || !OAuthLoginDefine.BOTTOM_TAB_WORKING){
            activity.h.setVisibility(View.GONE);
        }else {
            activity.h.setVisibility(View.VISIBLE);
        }
    }
}
