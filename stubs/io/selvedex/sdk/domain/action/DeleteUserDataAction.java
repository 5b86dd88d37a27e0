// Plain stand-in for the Adbrix (selvedex) SDK's DeleteUserDataAction: with no server to tell, the delete is
// recorded as synced at once and reported as a success.
package io.selvedex.sdk.domain.action;

import io.selvedex.sdk.component.ResultCallback;
import io.selvedex.sdk.domain.DomainHandler;
import io.selvedex.sdk.domain.model.GdprState;
import io.selvedex.sdk.utils.GdprUtils;

public final class DeleteUserDataAction {
    private final DomainHandler domainHandler;
    private final ResultCallback<Void> callback;

    public DeleteUserDataAction(DomainHandler domainHandler, ResultCallback<Void> callback) {
        this.domainHandler = domainHandler;
        this.callback = callback;
    }

    public void execute(String idempotencyToken) {
        GdprUtils.setGdprState(domainHandler.preferences, GdprState.DELETE_SYNCED);
        callback.onSuccess(null);
    }
}
