// Plain stand-in for the Facebook SDK's AppEventsLogger (shortened name c.d.i0.k; an ad service): a(context) is
// newLogger, a_4 the logger that keeps the events (c.d.i0.l).
package c.d.i0;

import android.content.Context;

public final class k {
    public final l a_4;

    private k(Context context) {
        a_4 = new l(context);
    }

    public static k a(Context context) {
        return new k(context);
    }
}
