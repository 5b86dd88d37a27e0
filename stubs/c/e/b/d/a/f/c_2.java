// Plain stand-in for Play Core's ReviewManager (shortened name c.e.b.d.a.f.c_2): a is its review service, b the
// main-thread handler its result receivers answer on.
package c.e.b.d.a.f;

import android.os.Handler;
import android.os.Looper;

public final class c_2 {
    public final h_2 a;
    public final Handler b = new Handler(Looper.getMainLooper());

    public c_2(h_2 reviewService) {
        a = reviewService;
    }
}
