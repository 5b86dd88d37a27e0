// Plain stand-in for the Adbrix (selvedex) SDK's PauseAction: marks the SDK stopped.
package io.selvedex.sdk.domain.action;

import io.selvedex.sdk.core.SdkState;
import io.selvedex.sdk.domain.DomainHandler;

public final class PauseAction {
    public PauseAction(DomainHandler domainHandler) {
    }

    public void execute() {
        SdkState.Holder.getInstance().sdkStopped.set(true);
    }
}
