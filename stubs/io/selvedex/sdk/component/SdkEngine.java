// Plain stand-in for the Adbrix (selvedex) SDK's SdkEngine: holds the app context and the user properties;
// a disabled SDK marks SdkState.sdkStopped.
package io.selvedex.sdk.component;

import android.content.Context;

import io.selvedex.sdk.configuration.AbxContext;
import io.selvedex.sdk.core.SdkState;
import io.selvedex.sdk.domain.model.UserPropertyModel;

import java.util.concurrent.ConcurrentHashMap;

public final class SdkEngine {
    public static final class EngineException extends Exception {
        public EngineException(String message) {
            super(message);
        }
    }

    public interface UserPropertyManager {
        UserPropertyModel getUserPropertyModel();
    }

    private final Context context;
    private final UserPropertyModel userProperties = new UserPropertyModel(null, new ConcurrentHashMap<>());

    public SdkEngine(Context context) {
        this.context = context;
    }

    public void setAbxContext(AbxContext abxContext) {
    }

    public void onSdkDisabled() {
        SdkState.Holder.getInstance().sdkStopped.set(true);
    }

    public Context getContext() throws EngineException {
        if (context == null) {
            throw new EngineException("engine has no context");
        }
        return context;
    }

    public UserPropertyModel getUserProperties() {
        return userProperties;
    }

    public UserPropertyManager getUserPropertyManager() throws EngineException {
        getContext();
        return () -> userProperties;
    }
}
