// Plain stand-in for the Adbrix (selvedex) SDK's DomainHandler: owns the SDK's settings and hands deep links to the
// listener set through AdBrixRm.setDeeplinkListener.
package io.selvedex.sdk.domain;

import android.app.Activity;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.core.storage.PreferenceStore;

public final class DomainHandler {
    public final PreferenceStore preferences;

    public DomainHandler(PreferenceStore preferences) {
        this.preferences = preferences;
    }

    public void onResume(Activity activity) {
    }

    public void onDeepLink(String deepLink) {
        AdBrixRm.DeeplinkListener listener = AdBrixRm.deeplinkListener;
        if (listener != null && deepLink != null) {
            listener.onReceiveDeeplink(deepLink);
        }
    }
}
