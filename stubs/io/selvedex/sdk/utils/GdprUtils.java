// Plain stand-in for the Adbrix (selvedex) SDK's GdprUtils: reads and writes the GDPR state in the SDK's settings.
package io.selvedex.sdk.utils;

import io.selvedex.sdk.core.registry.ConfigKey;
import io.selvedex.sdk.core.storage.PreferenceStore;
import io.selvedex.sdk.domain.model.GdprState;

public final class GdprUtils {
    private GdprUtils() {
    }

    public static int getGdprState(PreferenceStore preferences) {
        return preferences.getInt(ConfigKey.INT_GDPR_STATE, GdprState.NONE);
    }

    public static void setGdprState(PreferenceStore preferences, int state) {
        preferences.putInt(ConfigKey.INT_GDPR_STATE, state);
    }
}
