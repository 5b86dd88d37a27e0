// Plain stand-in for the Adbrix (selvedex) SDK's GdprState: the stored GDPR states.
package io.selvedex.sdk.domain.model;

public final class GdprState {
    public static final int NONE = 0;
    public static final int FORGET_ME = 1;
    public static final int DELETE_SYNCED = 2;

    private GdprState() {
    }
}
