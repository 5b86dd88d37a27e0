// Plain stand-in for the Kakao SDK's log level enum SdkLogLevel (shortened name c.a.a.b.c.j_2).
package c.a.a.b.c;

import android.util.Log;

public enum j_2 {
    E(Log.ERROR);

    public final int priority;

    j_2(int priority) {
        this.priority = priority;
    }
}
