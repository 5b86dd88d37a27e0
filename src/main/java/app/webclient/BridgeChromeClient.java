/*
 * Serves the chrome-side requests of a WebViewActivity's pages. It opens a file chooser after a
 * storage, camera and microphone permission request, and opens popup windows into the activity's
 * popup layout. It also handles full-screen video in landscape, alert and confirm dialogs, and
 * media permission requests. It casts the activity to WebViewActivity throughout and shares its
 * pending file callback, popupWebViews list and popup, title and loading layouts. Each popup gets
 * its own BridgeChromeClient plus a WebViewClient that turns app-launch, store and dial links into
 * intents and rebinds the JS bridge on each navigation.
 */
package app.webclient;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.Surface;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.permission.helper.PermissionHelper;
import app.ui.animation.WebViewActivity;
import app.ui.dialog.MessageDialog;
import common.util.AppUtils;
import c.i.a.a.b.net.NetworkUtils;
import app.web.bridge.AppJsInterface;

import java.net.URISyntaxException;

@SuppressWarnings("deprecation")
public class BridgeChromeClient extends WebChromeClient {
	public Activity activity;
	/**
	 * Non-null exactly while a full-screen view from onShowCustomView is attached to the decor
	 * view.
	 */
	public View customView;
	public CustomViewCallback customViewCallback;
	/**
	 * Saved by onShowCustomView and restored by onHideCustomView.
	 */
	public int originalOrientation;
	public int originalUiVisibility;

	public BridgeChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		// Only one chooser may be pending: an earlier callback is answered with null so its page
		// is not left waiting, then replaced.
		if (((WebViewActivity)activity).filePathCallback != null) {
			((WebViewActivity)activity).filePathCallback.onReceiveValue(null);
		}

		((WebViewActivity)activity).filePathCallback = filePathCallback;

		// 폴더 접근 권한을 체크하는 구문
		String[] permissions;

		// From API level Q write-external-storage is left out; earlier levels request it as well.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			permissions = new String[] {
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA,
					Manifest.permission.RECORD_AUDIO
			};
		} else {
			permissions = new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA,
					Manifest.permission.RECORD_AUDIO
			};
		}

		PermissionHelper.Builder builder = PermissionHelper.with(activity);
		builder.permission = permissions;
		builder.callback = new ImageChooser(this);
		builder.request();

		// Returning true tells the WebView the callback will be answered; ImageChooser opens the
		// chooser once permissions are granted.
		return true;
	}

	@Override
	public void onCloseWindow(WebView window) {
		// The loop stops right after the removal so it never continues over the changed list.
		for (WebView webView : ((WebViewActivity)activity).popupWebViews) {
			if (window.equals(webView)) {
				((WebViewActivity)activity).popupWebViews.remove(webView);
				break;
			}
		}

		((WebViewActivity)activity).popupLayout.removeView(window);
		window.destroy();

		// Closing the last popup hides the popup and title layouts and clears the title.
		if (((WebViewActivity)activity).popupWebViews.size() == 0) {
			((WebViewActivity)activity).popupLayout.setVisibility(View.GONE);
			((WebViewActivity)activity).titleLayout.setVisibility(View.GONE);
			((WebViewActivity)activity).pageTitle.setText("");
		}
	}

	@Override
	public boolean onCreateWindow(WebView webview, boolean dialog, boolean userGesture, Message resultMsg) {
		// Offline, no window is created and resultMsg is never sent, so the page's window.open
		// gets no new window.
		if (!(((WebViewActivity)activity).isNetworkConnected)) {
			((WebViewActivity) activity).loadingLayout.setVisibility(View.GONE);
			AppUtils.showToast(activity, "네트워크 연결 상태를 확인해주세요");
			return true;
		}
		((WebViewActivity)activity).popupLayout.setVisibility(View.VISIBLE);

		// The popup is set up with JavaScript, multiple windows, DOM storage and the activity's
		// user-agent suffix, and shares the global cookie store with third-party cookies allowed.
		WebView webView = new WebView(webview.getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDisplayZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + ((WebViewActivity)activity).userAgentSuffix);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
		cookieManager.setAcceptThirdPartyCookies(webView, true);
		// 브리지는 앱 사이트의 페이지에만: 처음에는 연 페이지를 따르고, 이후 페이지마다 다시 정한다
		AppJsInterface.bindBridge(webView, (WebViewActivity) activity, webview.getUrl());
		// A fresh client per popup lets nested window.open calls reach onCreateWindow again.
		webView.setWebChromeClient(new BridgeChromeClient(activity));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
			{
				Uri uriUrl = request.getUrl();
				if(uriUrl == null){
					return true;
				}
				String strUrl = uriUrl.toString();
				// Loading a main-site page other than about:blank, /log/home or a few excluded
				// hosts hides the encoding overlay and clears the upload flag.
				if (strUrl.indexOf("about:blank") == -1 && strUrl.indexOf("google.com") == -1 &&
					strUrl.indexOf("gum.criteo.com") == -1 &&
					strUrl.indexOf(NetworkUtils.getMainSite(activity)) > -1 && strUrl.indexOf("/log/home") == -1) {
					((WebViewActivity)activity).encodingLayout.setVisibility(View.GONE);
					((WebViewActivity)activity).isPetLogUploading = false;
				}

				try
				{
					// App-launch, store and listed app-download links are parsed as intent URIs.
					// Clearing the component and selector and adding BROWSABLE limits them to
					// activities that accept browser intents. A parse failure returns false, so
					// the WebView loads the URL itself.
					if (strUrl.startsWith("intent:") || strUrl.contains("market://") || strUrl.contains("vguard")
						|| strUrl.contains("droidxantivirus") || strUrl.contains("v3mobile") || strUrl.contains(".apk")
						|| strUrl.contains("mvaccine") || strUrl.contains("smartwall://") || strUrl.contains("nidlogin://") || strUrl.contains("http://m.ahnlab.com/kr/site/download"))
					{
						Intent intent = null;
						try
						{
							intent = Intent.parseUri(strUrl, Intent.URI_INTENT_SCHEME);
						} catch (URISyntaxException e)
						{
							return false;
						}
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						// From API level R the launch is attempted and a missing handler is
						// caught, since package visibility rules can hide installed apps from
						// resolveActivity. Earlier levels check with resolveActivity first.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							try {
								BridgeChromeClient.this.activity.startActivity(intent);
								return true;
							}catch (ActivityNotFoundException e){
								String packageName = intent.getPackage();
								if(packageName == null){
									return true;
								}
								// Without a handler, the store is searched by the intent's package
								// name; with no package, nothing opens but the load is still
								// consumed.
								Uri uri = Uri.parse("market://search?q=pname:" + packageName);
								BridgeChromeClient.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
								return true;
							}
						} else {
							if(BridgeChromeClient.this.activity.getPackageManager().resolveActivity(intent, 0) == null)
							{
								String packageName = intent.getPackage();
								if(packageName == null){
									return true;
								}
								Uri uri = Uri.parse("market://search?q=pname:" + packageName);
								BridgeChromeClient.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
								return true;
							} else {
								// 데이터 없는 인텐트는 그대로 실행
								if (intent.getDataString() != null) {
									// Only the data string is kept: a plain ACTION_VIEW intent
									// replaces the parsed one and drops its other fields.
									intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getDataString()));
								}
								BridgeChromeClient.this.activity.startActivity(intent);
								return true;
							}
						}
					}

					// tel: links open the dialer rather than loading in the popup.
					if (strUrl.startsWith("tel:"))
					{
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(strUrl));
						BridgeChromeClient.this.activity.startActivity(intent);
						return true;
					}
				}
				catch (Exception e)
				{
					// Any other failure falls back to letting the WebView load the URL.
					e.printStackTrace();
					return false;
				}
				// Each ordinary navigation rebinds the bridge for its own URL before the WebView
				// proceeds.
				AppJsInterface.bindBridge(view, (WebViewActivity) activity, strUrl);
				return false;
			}
		});
		webView.setLayoutParams(new ConstraintLayout.LayoutParams(
				ConstraintLayout.LayoutParams.MATCH_PARENT,
				ConstraintLayout.LayoutParams.MATCH_PARENT
		));
		((WebViewActivity)activity).popupLayout.addView(webView);

		WebView.setWebContentsDebuggingEnabled(true);
		((WebViewActivity)activity).popupWebViews.add(webView);
		// Passing the new WebView through the transport and sending resultMsg connects it to the
		// opener's window.open; returning true reports that a window was made.
		WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
		transport.setWebView(webView);
		resultMsg.sendToTarget();

		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);

		// The loading overlay hides once progress passes 70, before the page has fully finished.
		if (((WebViewActivity)activity).loadingLayout != null && newProgress > 70) {
			((WebViewActivity)activity).loadingLayout.setVisibility(View.GONE);
		}
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// A show request while a view is already up only hides the current one; the new view is
		// not shown.
		if (customView != null) {
			onHideCustomView();
			return;
		}

		customView = view;
		originalUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
		originalOrientation = activity.getRequestedOrientation();
		customViewCallback = callback;

		int rotation;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			rotation = activity.getDisplay().getRotation();
		} else {
			rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		}

		// Landscape follows the way the device is held: rotation 270 gives reverse landscape, and
		// any other rotation (portrait included) gives normal landscape.
		if (rotation == Surface.ROTATION_270) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		FrameLayout decor = (FrameLayout)activity.getWindow().getDecorView();
		decor.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Immersive full screen hides the status and navigation bars, with the layout extending
		// under them.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
	}

	@Override
	public void onHideCustomView() {
		((FrameLayout)activity.getWindow().getDecorView()).removeView(customView);
		customView = null;
		activity.getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
		activity.setRequestedOrientation(originalOrientation);
		customViewCallback.onCustomViewHidden();
		customViewCallback = null;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// Returning true suppresses the WebView's own alert; the page's script waits until the
		// dialog confirms the JsResult.
		AppUtils.showMessage(activity, message, "확인", new MessageDialog.ButtonClickListener() {
			@Override
			public void onResult(boolean positive) {
				result.confirm();
			}
		});

		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		// Yes confirms and no cancels, so the page's confirm() returns true or false to match.
		AppUtils.showConfirmDialog(activity, message, "아니요", "예", new MessageDialog.ButtonClickListener() {
			@Override
			public void onResult(boolean positive) {
				if (positive) {
					result.confirm();
				} else {
					result.cancel();
				}
			}
		});
		return true;
	}

	@Override
	public void onPermissionRequest(PermissionRequest request) {
		// 앱 사이트의 페이지에만 허용
		if (AppJsInterface.isAppPage(activity, String.valueOf(request.getOrigin()))) {
			request.grant(request.getResources());
		} else {
			request.deny();
		}
	}
}
