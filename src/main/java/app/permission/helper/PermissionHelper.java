/*
 * Checks which requested permissions are missing and, if none are, answers the callback at once on
 * the calling thread. Otherwise it parks the callback in pending under a new key and starts
 * PermissionRequestActivity with the missing names and that key. That activity later calls
 * take(key), which removes the callback, so it is answered at most once.
 */
package app.permission.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks runtime permissions and asks for the missing ones through PermissionRequestActivity,
 * then answers the callback: onPermissionGranted() when all are granted, onPermissionDenied(denied) otherwise.
 */
public class PermissionHelper {
    // Callbacks waiting for PermissionRequestActivity, by the key put in its intent.
    static final Map<Integer, PermissionListener> pending = new HashMap<>();
    /**
     * Only pre-incremented under the pending lock, so the first key is 1 and 0 never names a
     * callback.
     */
    static int nextKey;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        public final Context context;
        public String desc;             // 안내 문구 (요청 화면에는 쓰이지 않음)
        public String[] permission;
        public PermissionListener callback;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * permission and callback must be set first; an empty permission array counts as all
         * granted.
         */
        public void request() {
            List<String> missing = new ArrayList<>();
            for (String name : permission) {
                if (ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(name);
                }
            }
            if (missing.isEmpty()) {
                callback.onPermissionGranted();
                return;
            }

            int key;
            synchronized (pending) {
                key = ++nextKey;
                pending.put(key, callback);
            }
            Intent intent = new Intent(context, PermissionRequestActivity.class);
            intent.putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
            intent.putExtra(PermissionRequestActivity.EXTRA_KEY, key);
            // A context that is not an Activity can only start an activity in a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    static PermissionListener take(int key) {
        synchronized (pending) {
            return pending.remove(key);
        }
    }
}
