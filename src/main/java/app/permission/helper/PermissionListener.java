package app.permission.helper;

import java.util.List;

/**
 * Answer of a runtime permission request made through PermissionHelper:
 * onPermissionGranted() when every asked permission is granted, onPermissionDenied(denied) with the refused ones otherwise.
 */
public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
