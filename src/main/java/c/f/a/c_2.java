package c.f.a;

import android.content.Context;

import app.permission.helper.PermissionHelper;

/**
 * The permission request builder as the web and gallery code call it: a = callback,
 * b = permissions, a() = request. It hands the work to PermissionHelper.
 */
public class c_2 {
    public static b a(Context context) {
        return new b(context);
    }

    public static class b {
        public final Context context;
        public c.f.a.b a;
        public String[] b;

        public b(Context context) {
            this.context = context;
        }

        public void a() {
            PermissionHelper.Builder helper = PermissionHelper.with(context);
            helper.permission = b;
            helper.callback = a;
            helper.request();
        }
    }
}
