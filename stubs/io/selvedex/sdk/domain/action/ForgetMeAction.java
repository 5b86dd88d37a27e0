// Plain stand-in for the Adbrix (selvedex) SDK's ForgetMeAction: records the GDPR forget-me request.
package io.selvedex.sdk.domain.action;

import io.selvedex.sdk.core.SdkState;
import io.selvedex.sdk.domain.DomainHandler;
import io.selvedex.sdk.domain.model.GdprState;
import io.selvedex.sdk.utils.GdprUtils;

public final class ForgetMeAction {
    private final DomainHandler domainHandler;

    public ForgetMeAction(DomainHandler domainHandler) {
        this.domainHandler = domainHandler;
    }

    public void execute() {
        SdkState.Holder.getInstance().forgetMeStarted.set(true);
        GdprUtils.setGdprState(domainHandler.preferences, GdprState.FORGET_ME);
    }
}
