/*
 * A WebViewActivity that, after the inherited onCreate has run, loads a fixed test address as
 * returned by NetworkUtils.baseUrl.
 */
package app.login.menu;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.ui.animation.WebViewActivity;
import c.i.a.a.b.net.NetworkUtils;

public class SampleWebViewActivity extends WebViewActivity {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView.loadUrl(NetworkUtils.baseUrl("https://tester.example/TestIndex/"));
	}
}
