// Plain stand-in for the Play Core helper that sets a component's enabled state (shortened name d.a.b.b.g.h_2).
package d.a.b.b.g;

import android.content.ComponentName;
import android.content.pm.PackageManager;

public final class h_2 {
    private h_2() {
    }

    public static void G(PackageManager packageManager, ComponentName componentName, int newState) {
        if (packageManager.getComponentEnabledSetting(componentName) != newState) {
            packageManager.setComponentEnabledSetting(componentName, newState, PackageManager.DONT_KILL_APP);
        }
    }
}
