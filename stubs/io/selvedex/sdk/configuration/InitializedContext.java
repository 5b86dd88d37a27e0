// Plain stand-in for the Adbrix (selvedex) SDK's InitializedContext: the running SDK; it keeps the events it logs in
// `events` (nothing is sent, the stand-in has no server) and hands deletes/restarts to the domain actions.
package io.selvedex.sdk.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.selvedex.sdk.component.ResultCallback;
import io.selvedex.sdk.component.SdkEngine;
import io.selvedex.sdk.core.registry.ConfigKey;
import io.selvedex.sdk.core.registry.DataRegistryEvent;
import io.selvedex.sdk.domain.DomainHandler;
import io.selvedex.sdk.domain.action.DeleteUserDataAction;
import io.selvedex.sdk.domain.action.RestartAction;
import io.selvedex.sdk.domain.model.EventLog;
import io.selvedex.sdk.domain.model.UserProperty;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InitializedContext implements AbxContext {
    public final List<EventLog> events = new CopyOnWriteArrayList<>();
    protected final SdkEngine engine;
    protected final DomainHandler domainHandler;

    public InitializedContext(SdkEngine engine, DomainHandler domainHandler) {
        this.engine = engine;
        this.domainHandler = domainHandler;
    }

    @Override
    public void flush() {
    }

    @Override
    public void onResume(Activity activity) {
    }

    // Keeps the keys (AbxController re-initializes with them after a restart) and reports success.
    @Override
    public void initialize(Context applicationContext, String appKey, String secretKey, ResultCallback<String> callback) {
        domainHandler.preferences.putString(ConfigKey.STRING_APPKEY, appKey);
        domainHandler.preferences.putString(ConfigKey.STRING_SECRETKEY, secretKey);
        callback.onSuccess("ABX SDK initialized: " + appKey);
    }

    @Override
    public void onDeepLinkWithIntent(Intent deepLinkIntent) {
        if (deepLinkIntent != null && deepLinkIntent.getData() != null) {
            domainHandler.onDeepLink(deepLinkIntent.getData().toString());
        }
    }

    @Override
    public void putDataRegistry(DataRegistryEvent registryEvent) {
        domainHandler.preferences.put(registryEvent);
    }

    @Override
    public void logEvent(EventLog eventLog) {
        events.add(eventLog);
    }

    @Override
    public void saveUserProperty(UserProperty property) {
        saveUserPropertyWithoutEvent(property);
    }

    @Override
    public void deleteUserData(String idempotencyToken, ResultCallback<Void> callback) {
        new DeleteUserDataAction(domainHandler, callback).execute(idempotencyToken);
    }

    @Override
    public Boolean saveUserPropertyWithoutEvent(UserProperty property) {
        engine.getUserProperties().properties.put(property.key, property.value);
        return Boolean.TRUE;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDeepLink(Activity activity) {
        onDeepLinkWithIntent(activity == null ? null : activity.getIntent());
    }

    @Override
    public void restartSdk(String appKey, ResultCallback<Void> callback) {
        new RestartAction(domainHandler, callback).execute(appKey);
    }
}
