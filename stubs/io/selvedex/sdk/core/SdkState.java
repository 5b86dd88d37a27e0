// Plain stand-in for the Adbrix (selvedex) SDK's SdkState: process-wide flags of the SDK.
package io.selvedex.sdk.core;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SdkState {
    public final AtomicBoolean initializeCompleted = new AtomicBoolean(false);
    public final AtomicBoolean resumeCalled = new AtomicBoolean(false);
    public final AtomicBoolean forgetMe = new AtomicBoolean(false);
    public final AtomicBoolean forgetMeStarted = new AtomicBoolean(false);
    public final AtomicBoolean sdkStopped = new AtomicBoolean(false);

    public static final class Holder {
        private static final SdkState instance = new SdkState();

        public static SdkState getInstance() {
            return instance;
        }
    }
}
