// Plain stand-in for the Facebook SDK's FacebookSdk (shortened name c.d.n; an ad service): the debug switch and the
// set of logging behaviors the app turns on.
package c.d;

import java.util.HashSet;

public final class n {
    // isDebugEnabled
    public static volatile boolean i_3 = false;
    // loggingBehaviors
    public static final HashSet<y> b_3 = new HashSet<>();

    private n() {
    }

    public static boolean isLoggingBehaviorEnabled(y behavior) {
        synchronized (b_3) {
            return i_3 && b_3.contains(behavior);
        }
    }
}
