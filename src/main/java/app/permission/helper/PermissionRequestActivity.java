/*
 * Shows the system prompt for the names PermissionHelper passed in, then turns the answer into a
 * list of refused names. It takes the waiting callback by its key, closes itself without an
 * animation and reports to that callback.
 */
package app.permission.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent screen that shows the system permission prompt for PermissionHelper and hands the
 * answer to the waiting callback.
 */
public class PermissionRequestActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "PERMISSIONS";
    public static final String EXTRA_KEY = "PERMISSION_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated from saved state, so the user is not asked again
        // while the first prompt is still open.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty answer (the prompt was interrupted) counts as refused.
        if (permissions.length == 0) {
            String[] asked = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            for (String name : asked) {
                denied.add(name);
            }
        }
        // take removes the callback, and the fallback 0 matches none, since keys start at 1.
        PermissionListener callback = PermissionHelper.take(getIntent().getIntExtra(EXTRA_KEY, 0));
        finish();
        overridePendingTransition(0, 0);
        // If the key is unknown or already taken, the screen just closes.
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied(denied);
        }
    }
}
