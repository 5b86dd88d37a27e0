// Plain stand-in for the Kakao SDK's ApplicationContextInfo (app key, redirect URI and a plain KA header).
package com.kakao.sdk.common.model;

import android.content.Context;

public class ApplicationContextInfo {

    private final String appKey;
    private final String redirectUri;

    public ApplicationContextInfo(Context context, String appKey, String customScheme, c.a.a.b.a.a_2 sdkType) {
        this.appKey = appKey;
        this.redirectUri = customScheme + "://oauth";
    }

    // kaHeader
    public String a() {
        return "android";
    }

    // appKey
    public String b() {
        return appKey;
    }

    // redirectUri
    public String c() {
        return redirectUri;
    }
}
