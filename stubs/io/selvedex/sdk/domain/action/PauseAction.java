// Plain stand-in for the Adbrix (selvedex) SDK's PauseAction: marks the SDK stopped.
package io.selvedex.sdk.domain.action;

import io.selvedex.sdk.core.SdkState;
import io.selvedex.sdk.domain.DomainHandler;

public final class PauseAction {
    private final DomainHandler domainHandler;

    public PauseAction(DomainHandler domainHandler) {
        this.domainHandler = domainHandler;
    }

    public void execute() {
        SdkState.Holder.getInstance().sdkStopped.set(true);
    }
}
