// Plain stand-in for Play Core's logger (shortened name c.e.b.d.a.d.f_2): b(priority, format, args) writes to logcat.
package c.e.b.d.a.d;

import android.util.Log;

import java.util.Locale;

public final class f_2 {
    public final String tag;

    public f_2(String tag) {
        this.tag = tag;
    }

    public void b(int priority, String format, Object[] args) {
        Log.println(priority, "PlayCore", String.format(Locale.US, tag + " : " + format, args));
    }
}
