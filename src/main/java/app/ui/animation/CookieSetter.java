/*
 * Answers a cookie operation's Boolean result by ignoring it and setting the string held in url as
 * a cookie for the main site. The cookie store is flushed both before and after that setCookie
 * call.
 */
package app.ui.animation;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import c.i.a.a.b.net.NetworkUtils;

public class CookieSetter implements ValueCallback<Boolean> {
    public final WebViewActivity owner;
    public final CookieManager cookieManager;
    public final String url;

    public CookieSetter(WebViewActivity owner, CookieManager cookieManager, String url) {
        this.owner = owner;
        this.cookieManager = cookieManager;
        this.url = url;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        cookieManager.flush();
        cookieManager.setCookie(NetworkUtils.getMainSite(owner), url);
        cookieManager.flush();
    }
}
