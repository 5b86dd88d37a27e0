// Plain stand-in for the Kakao SDK's logger SdkLog (shortened name c.a.a.b.c.g_2): writes to logcat when KakaoSdk logging is on.
package c.a.a.b.c;

import android.util.Log;

public class g_2 {

    private static final g_2 INSTANCE = new g_2();

    // SdkLog.Companion
    public static final Companion f = new Companion();

    public static class Companion {
        // instance
        public g_2 c() {
            return INSTANCE;
        }
    }

    // log(message, level)
    public static void a(g_2 log, Object message, j_2 level) {
        if (c.a.a.b.a.c) {
            Log.println(level.priority, "KakaoSdk", String.valueOf(message));
        }
    }
}
