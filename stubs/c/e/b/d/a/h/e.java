// Plain stand-in for Play Core's TaskExecutors (shortened name c.e.b.d.a.h.e): a runs on the main thread.
package c.e.b.d.a.h;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class e {
    public static final Executor a = new Handler(Looper.getMainLooper())::post;

    private e() {
    }
}
