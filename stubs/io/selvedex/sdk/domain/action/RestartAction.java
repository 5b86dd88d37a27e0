// Plain stand-in for the Adbrix (selvedex) SDK's RestartAction: clears the GDPR state and the stop flags, then
// reports success.
package io.selvedex.sdk.domain.action;

import io.selvedex.sdk.component.ResultCallback;
import io.selvedex.sdk.core.SdkState;
import io.selvedex.sdk.domain.DomainHandler;
import io.selvedex.sdk.domain.model.GdprState;
import io.selvedex.sdk.utils.GdprUtils;

public final class RestartAction {
    private final DomainHandler domainHandler;
    private final ResultCallback<Void> callback;

    public RestartAction(DomainHandler domainHandler, ResultCallback<Void> callback) {
        this.domainHandler = domainHandler;
        this.callback = callback;
    }

    public void execute(String appKey) {
        GdprUtils.setGdprState(domainHandler.preferences, GdprState.NONE);
        SdkState.Holder.getInstance().forgetMe.set(false);
        SdkState.Holder.getInstance().forgetMeStarted.set(false);
        callback.onSuccess(null);
    }
}
