/*
 * Stands in for the SDK while it is disabled. Almost every AbxContext call only logs a warning and
 * does nothing, so commands the controller forwards in this state are dropped. Only deleteUserData
 * and restartSdk still act, handing the caller's callback to a domain action, which is how a
 * disabled SDK can still erase user data or be brought back.
 */
package io.selvedex.sdk.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.ResultCallback;
import io.selvedex.sdk.core.registry.DataRegistryEvent;
import io.selvedex.sdk.domain.DomainHandler;
import io.selvedex.sdk.domain.action.DeleteUserDataAction;
import io.selvedex.sdk.domain.action.RestartAction;
import io.selvedex.sdk.domain.model.EventLog;
import io.selvedex.sdk.domain.model.UserProperty;

public final class DisabledContext implements AbxContext {
    private final DomainHandler domainHandler;

    public DisabledContext(String reason, DomainHandler domainHandler) {
        // Logs the reason on construction, even if the controller then rejects this instance.
        AbxLog.d("ABX SDK가 Disabled 되었습니다. 이유는 = " + String.valueOf(reason), true);
        this.domainHandler = domainHandler;
    }

    @Override
    public final void flush() {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public final void onResume(Activity activity) {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    /**
     * The callback is never invoked, so an INITIALIZE against this context runs neither its
     * success nor its failure branch.
     */
    @Override
    public final void initialize(
            Context applicationContext,
            String appKey,
            String secretKey,
            ResultCallback<String> callback) {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", true);
    }

    @Override
    public final void onDeepLinkWithIntent(Intent deepLinkIntent) {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public final void putDataRegistry(DataRegistryEvent registryEvent) {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public final void logEvent(EventLog eventLog) {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", true);
    }

    @Override
    public final void saveUserProperty(UserProperty property) {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", true);
    }

    @Override
    public final void deleteUserData(String idempotencyToken, ResultCallback<Void> callback) {
        // Whether the callback reports success or failure is left to DeleteUserDataAction.
        AbxLog.d("Delete user data api called!", true);
        (new DeleteUserDataAction(domainHandler, callback)).execute(idempotencyToken);
    }

    @Override
    public final Boolean saveUserPropertyWithoutEvent(UserProperty property) {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", true);
        // Returns null instead of a Boolean result.
        return null;
    }

    @Override
    public final void onPause() {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public final void onDeepLink(Activity activity) {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public final void restartSdk(String appKey, ResultCallback<Void> callback) {
        // On success the controller's onRestartCompleted replaces this context with an
        // EnabledContext.
        AbxLog.d("Restart SDK api called!", true);
        (new RestartAction(domainHandler, callback)).execute(appKey);
    }
}
