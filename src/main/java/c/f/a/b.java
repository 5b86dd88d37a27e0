package c.f.a;

import java.util.List;

/**
 * Answer of a runtime permission request made through PermissionHelper (or its c_2 builder):
 * a() when every asked permission is granted, b(denied) with the refused ones otherwise.
 */
public interface b {
    void a();

    void b(List<String> deniedPermissions);
}
