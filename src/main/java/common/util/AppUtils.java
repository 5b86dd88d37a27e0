package common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaActionSound;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.ui.dialog.LoadingDialog;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.ToastRunnable;

/**
 * Preferences, toasts, dialogs and the shutter sound shared by the screens.
 */
public class AppUtils {

    /**
     * The preferences file that MainActivity and WebViewActivity also read directly.
     */
    public static final String PREF_NAME = "sk_magic_pref";

    /**
     * The toast last shown; ToastRunnable replaces it on every run.
     */
    public static Toast toast;

    // The one loading dialog, while it is shown.
    static LoadingDialog loadingDialog;

    static MediaActionSound shutterSound;

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Shows layout_toast with message, built on the UI thread whatever thread calls this.
     */
    public static void showToast(Context context, String message) {
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, message));
    }

    /**
     * A one-button MessageDialog with the default button text.
     */
    public static void showMessage(Context context, String message) {
        showMessage(context, message, null, null);
    }

    /**
     * A one-button MessageDialog; listener (may be null) is told the button was pressed.
     */
    public static void showMessage(Context context, String message, String buttonText, MessageDialog.ButtonClickListener listener) {
        new MessageDialog(context, MessageDialog.ButtonType.single, null, message, null, buttonText, listener).show();
    }

    /**
     * A two-button MessageDialog; listener gets true for confirmText's button, false for
     * cancelText's.
     */
    public static void showConfirmDialog(Context context, String message, String cancelText, String confirmText, MessageDialog.ButtonClickListener listener) {
        new MessageDialog(context, MessageDialog.ButtonType.confirm, null, message, cancelText, confirmText, listener).show();
    }

    /**
     * Shows the loading dialog unless it is already shown.
     */
    public static void showLoading(Context context) {
        if (loadingDialog != null && loadingDialog.isShowing()) return;
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
    }

    public static void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Plays the camera shutter sound.
     */
    public static void notifyShutter(Context context) {
        if (shutterSound == null) shutterSound = new MediaActionSound();
        shutterSound.play(MediaActionSound.SHUTTER_CLICK);
    }
}
