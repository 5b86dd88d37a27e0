/*
 * Routes the links tapped in an embedded web view and reacts to page loads for a WebViewActivity,
 * reading and writing that activity's public fields and views directly. Link clicks are dropped,
 * sent to other apps (intent and store links, a fixed list of app and download fragments, phone
 * numbers) or reloaded in the same view. Finished pages switch a login title bar on or off, using
 * two activity flags that stay set for the length of a Google or apple.com login flow. On a
 * MainActivity whose initialized flag is set, the push token is fetched once and handed to the
 * page script.
 */
package app.webclient;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quadavel.android.petsbemall.main.controller.MainActivity;

import app.ui.animation.WebViewActivity;
import common.util.AppUtils;
import c.i.a.a.b.net.NetworkUtils;

import java.net.URISyntaxException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserViewClient extends WebViewClient {
    /**
     * The owning activity; every callback uses it without a null check, so the constructor must
     * receive a non-null activity.
     */
    public WebViewActivity activity;

    public BrowserViewClient(WebViewActivity context) {
        activity = context;
    }

    /**
     * Returning true means this client handled the URL itself, by loading it, starting another app
     * or dropping it. It returns false only when an intent URI cannot be parsed or an exception
     * escapes, and the WebView then loads the URL by its own means.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        // 네트워크 체크
        if (!activity.isNetworkConnected) {
            // Returning true consumes the navigation, so nothing loads while isNetworkConnected is false;
            // the user only sees a toast.
            activity.loadingLayout.setVisibility(View.GONE);
            AppUtils.showToast(activity, "네트워크 연결 상태를 확인해주세요");

            return true;
        }

        view.getUrl();
        Uri requestUri = request.getUrl();
        // A request without a URL is consumed and nothing is loaded.
        if (requestUri == null) {
            return true;
        }

        String url = requestUri.toString();
        // Substring tests match anywhere in the URL, query included. Only a main-site URL
        // with none of the excluded fragments hides the encoding overlay and clears
        // isPetLogUploading.
        if (url.indexOf("about:blank") == -1
                && url.indexOf("google.com") == -1
                && url.indexOf("gum.criteo.com") == -1
                && url.indexOf(NetworkUtils.getMainSite(activity)) > -1
                && url.indexOf("/log/home") == -1
        ) {
            activity.encodingLayout.setVisibility(View.GONE);
            activity.isPetLogUploading = false;
        }

        // Every navigated URL is logged at error level.
        Log.e("Url ", "URL : " + url);

        try {
            if (url.startsWith("intent:")
                    || url.contains("market://")
                    || url.contains("vguard")
                    || url.contains("droidxantivirus")
                    || url.contains("v3mobile")
                    || url.contains(".apk")
                    || url.contains("mvaccine")
                    || url.contains("smartwall://")
                    || url.contains("nidlogin://")
                    || url.contains("http://m.ahnlab.com/kr/site/download")) {

                Intent intent;
                try {
                    // With URI_INTENT_SCHEME an "intent:" URI yields its encoded action, package
                    // and extras, and any other URI yields a VIEW intent of that data; a parse
                    // failure returns false so the WebView tries the URL itself.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    return false;
                }
                // Adding CATEGORY_BROWSABLE and clearing the component, selector and URI-grant
                // flags means the intent can reach only activities that accept browsable links,
                // and it passes on no URI permissions.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);

                // From Android 11, package visibility can hide installed handlers from
                // resolveActivity, so this branch just starts the intent and handles
                // ActivityNotFoundException instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        activity.startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        String packagename = intent.getPackage();

                        if (packagename != null) {
                            Uri uri = Uri.parse("market://search?q=pname:" + packagename);
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                            return true;
                        }
                    }

                    // With no handler and no package name the navigation is still consumed, so the
                    // page stays where it was.
                    return true;
                } else {
                    PackageManager packageManager = activity.getPackageManager();
                    ResolveInfo info = packageManager.resolveActivity(intent, 0);

                    // A null resolution means no installed activity handles the intent, so it
                    // falls back to a store search, or to nothing without a package name.
                    if (info == null) {
                        String packagename = intent.getPackage();
                        if (packagename != null) {
                            Uri uri = Uri.parse("market://search?q=pname:" + packagename);
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);

                            return true;
                        }
                        return true;
                    } else {
                        // Below Android 11, a resolved intent is replaced by a plain VIEW of its
                        // data, so only the data URI is carried over; one without data starts as it is.
                        if (intent.getDataString() != null) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getDataString()));
                        }
                        activity.startActivity(intent);

                        return true;
                    }
                }
            } else if (url.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in and places no call.
                Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                activity.startActivity(tel);
                return true;
            }
            // Every other URL is reloaded through loadUrl and consumed, so all in-site navigation
            // goes through this same view.
            view.loadUrl(url);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        CookieManager cookieManager = CookieManager.getInstance();

        // Opening the Google sign-in page sets isGoogleLoginPage, so the google.com pages that
        // follow keep the login title bar.
        if (url.indexOf("accounts.google.com/ServiceLogin") > -1) {
            activity.isGoogleLoginPage = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.titleLayout.setVisibility(View.VISIBLE);
                    activity.pageTitle.setText("로그인");
                }
            });
        } else if (url.indexOf("apple.com") > -1) {
            activity.canGoBackWebView = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.titleLayout.setVisibility(View.VISIBLE);
                    activity.pageTitle.setText("로그인");
                }
            });
        } else {
            if((url.indexOf("about:blank") == -1)
                    && !(activity.isGoogleLoginPage && url.indexOf("google.com") > -1)
                    && !(activity.canGoBackWebView && url.indexOf("apple.com") > -1)
            ) {
                activity.isGoogleLoginPage = false;
                activity.canGoBackWebView = false;
                // Only a MainActivity hides the title bar here; other activities keep it as it is.
                if(((activity.getLocalClassName() != null) && (activity.getLocalClassName()).indexOf("MainActivity") > -1)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.titleLayout.setVisibility(View.GONE);
                            activity.pageTitle.setText("");
                        }
                    });
                }
            }
        }

        Objects.requireNonNull(activity);

        // Flushing writes the session cookies to persistent storage before the login info step
        // below.
        cookieManager.flush();

        // The initialized flag is cleared before the asynchronous token request, so this login
        // handoff runs once each time the flag is set.
        if(activity.getLocalClassName().indexOf("MainActivity") > -1 && ((MainActivity)activity).initialized) {
            ((MainActivity)activity).initialized = false;
            // The handoff happens only when a non-empty "login_cookie" value is stored.
            String cookie = AppUtils.getString(activity, "login_cookie", "");
            if (cookie.length() > 0) {
               FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        JSONObject jsonObject = new JSONObject();
                        // a failed put skips the remaining fields
                        try {
                            // A failed token request still reaches the page, with an empty
                            // deviceToken.
                            if (task.isSuccessful()) {
                                String deviceToken = task.getResult();
                                jsonObject.put("deviceToken", deviceToken);
                            } else {
                                jsonObject.put("deviceToken", "");
                            }

                            jsonObject.put("deviceType", "10");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The page function receives the JSON as a single-quoted string, for
                        // example {"deviceToken":"abc","deviceType":"10"}.
                        activity.runJavascript("javascript:appInsertLoginInfo('" + jsonObject.toString() + "');");
                    }
                });
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only the "net::ERR_CACHE_MISS" description redirects to the main site's
        // "/common/wrongAprch" page; stopLoading halts the failed load first, and every other
        // error gets the default handling.
        if (error != null && "net::ERR_CACHE_MISS".equals(error.getDescription())) {
            view.stopLoading();
            view.loadUrl(NetworkUtils.getMainSite(activity) + "/common/wrongAprch");
        }
        else {
            super.onReceivedError(view, request, error);
        }
    }
}
