// Plain stand-in for Play Core's review service (shortened name c.e.b.d.a.f.h_2): a is the connection to the Play
// Store's review service, absent here (no Play Store), so callers take their "not installed" branch; b is the
// package name; c_4 the logger.
package c.e.b.d.a.f;

import android.content.Context;

import c.e.b.d.a.d.f_2;
import c.e.b.d.a.d.q;

public final class h_2 {
    public static final f_2 c_4 = new f_2("ReviewService");
    public final q a = null;
    public final String b;

    public h_2(Context context) {
        b = context.getPackageName();
    }
}
