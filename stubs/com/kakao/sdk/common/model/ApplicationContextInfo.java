// Plain stand-in for the Kakao SDK's ApplicationContextInfo (app key, redirect URI and the KA header the SDK sends).
package com.kakao.sdk.common.model;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class ApplicationContextInfo {

    private final String appKey;
    private final String redirectUri;
    private final String kaHeader;

    public ApplicationContextInfo(Context context, String appKey, String customScheme, c.a.a.b.a.a_2 sdkType) {
        this.appKey = appKey;
        this.redirectUri = customScheme + "://oauth";
        this.kaHeader = "sdk/" + sdkType.name().toLowerCase(Locale.US)
                + " os/android-" + Build.VERSION.SDK_INT
                + " lang/" + Locale.getDefault().toLanguageTag()
                + " device/" + Build.MODEL
                + " android_pkg/" + context.getPackageName();
    }

    // kaHeader
    public String a() {
        return kaHeader;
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
