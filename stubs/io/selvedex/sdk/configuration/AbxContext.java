// Plain stand-in for the Adbrix (selvedex) SDK's AbxContext: the state object AbxController hands each command to.
package io.selvedex.sdk.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.selvedex.sdk.component.ResultCallback;
import io.selvedex.sdk.core.registry.DataRegistryEvent;
import io.selvedex.sdk.domain.exception.SdkException;
import io.selvedex.sdk.domain.model.EventLog;
import io.selvedex.sdk.domain.model.UserProperty;

public interface AbxContext {
    void flush() throws SdkException;

    void onResume(Activity activity) throws SdkException;

    void initialize(Context applicationContext, String appKey, String secretKey, ResultCallback<String> callback) throws SdkException;

    void onDeepLinkWithIntent(Intent deepLinkIntent) throws SdkException;

    void putDataRegistry(DataRegistryEvent registryEvent) throws SdkException;

    void logEvent(EventLog eventLog) throws SdkException;

    void saveUserProperty(UserProperty property) throws SdkException;

    void deleteUserData(String idempotencyToken, ResultCallback<Void> callback) throws SdkException;

    Boolean saveUserPropertyWithoutEvent(UserProperty property) throws SdkException;

    void onPause() throws SdkException;

    void onDeepLink(Activity activity) throws SdkException;

    void restartSdk(String appKey, ResultCallback<Void> callback) throws SdkException;
}
