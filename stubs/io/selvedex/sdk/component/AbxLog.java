// Plain stand-in for the Adbrix (selvedex) SDK's AbxLog: writes to logcat under the tag "AbxLog".
package io.selvedex.sdk.component;

import android.util.Log;

public final class AbxLog {
    public static final String TAG = "AbxLog";

    private AbxLog() {
    }

    public static void d(String message, boolean force) {
        Log.d(TAG, message);
    }

    public static void w(String message, boolean force) {
        Log.w(TAG, message);
    }

    public static void e(String message, boolean force) {
        Log.e(TAG, message);
    }
}
