/*
 * Runs one JavaScript snippet on the activity's topmost popup web view when any popup is open,
 * otherwise on the main web view; callers post it through runOnUiThread so evaluation happens on
 * the UI thread.
 */
package app.ui.animation;

import android.view.View;

public class JsEvalRunnable implements Runnable {
  public final WebViewActivity activity;
  public final String script;

  public JsEvalRunnable(WebViewActivity activity, String script) {
    this.activity = activity;
    this.script = script;
  }

  @Override
  public void run() {
    // 팝업 웹뷰가 있으면 마지막 팝업 웹뷰에서 스크립트 실행
    if(activity.popupWebViews.size() > 0) {
      activity.popupWebViews.get(activity.popupWebViews.size() - 1).evaluateJavascript(script, null);

      if(activity.popupWebViews.size() == 0 ){
        activity.popupLayout.setVisibility(View.GONE);
        activity.titleLayout.setVisibility(View.GONE);
        activity.pageTitle.setText("");
      }
    }else {
      activity.webView.evaluateJavascript(script, null);
    }
  }
}
