// Plain stand-in for the Facebook SDK's CrashShieldHandler (shortened name c.d.k0.f0.m.a): a(t, o) records that o
// threw (and logs it), b(o) tells whether o is one that threw.
package c.d.k0.f0.m;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class a {
    private static final Set<Object> crashingObjects = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private a() {
    }

    public static void a(Throwable throwable, Object object) {
        crashingObjects.add(object);
        Log.e("CrashShieldHandler", "shielded", throwable);
    }

    public static boolean b(Object object) {
        return crashingObjects.contains(object);
    }
}
