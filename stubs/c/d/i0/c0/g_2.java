// Plain stand-in for the Facebook SDK's AutomaticAnalyticsLogger (shortened name c.d.i0.c0.g_2): a() is
// isImplicitPurchaseLoggingEnabled, which the server settings would turn on; there are none here.
package c.d.i0.c0;

public final class g_2 {
    private g_2() {
    }

    public static boolean a() {
        return false;
    }
}
