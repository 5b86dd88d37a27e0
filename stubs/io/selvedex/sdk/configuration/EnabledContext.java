// Plain stand-in for the Adbrix (selvedex) SDK's EnabledContext: the enabled SDK before (re)initialization completes;
// it works as InitializedContext does (keeps its logged events in `events`).
package io.selvedex.sdk.configuration;

import io.selvedex.sdk.component.SdkEngine;
import io.selvedex.sdk.domain.DomainHandler;

public class EnabledContext extends InitializedContext {
    public EnabledContext(SdkEngine engine, DomainHandler domainHandler) {
        super(engine, domainHandler);
    }
}
