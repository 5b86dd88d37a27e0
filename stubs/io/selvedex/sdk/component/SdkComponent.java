// Plain stand-in for the Adbrix (selvedex) SDK's SdkComponent: builds the preferences, engine and domain handler
// that AbxApplication assigns to AbxController.
package io.selvedex.sdk.component;

import android.content.Context;

import io.selvedex.sdk.core.storage.PreferenceStore;
import io.selvedex.sdk.domain.DomainHandler;

public final class SdkComponent {
    public final PreferenceStore preferences = new PreferenceStore();
    public final SdkEngine engine;
    public final DomainHandler domainHandler = new DomainHandler(preferences);

    public SdkComponent(Context context) {
        engine = new SdkEngine(context);
    }
}
