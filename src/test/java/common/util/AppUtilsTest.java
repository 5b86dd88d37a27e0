package common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.MessageDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void preferencesRoundtripThroughTheFileMainActivityReads() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.putString(context, "MAIN_PAGE_TYPE", "SHOP");
        AppUtils.putBoolean(context, "PERMISSION_SHOW", true);

        SharedPreferences prefs = context.getSharedPreferences("sk_magic_pref", Context.MODE_PRIVATE);
        assertEquals("SHOP", prefs.getString("MAIN_PAGE_TYPE", ""));
        assertTrue(prefs.getBoolean("PERMISSION_SHOW", false));
        assertEquals("SHOP", AppUtils.getString(context, "MAIN_PAGE_TYPE", ""));
        assertTrue(AppUtils.getBoolean(context, "PERMISSION_SHOW", false));
    }

    @Test
    public void confirmDialogHandsTheButtonToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> results = new ArrayList<>();

        AppUtils.showConfirmDialog(activity, "message", "no", "yes", results::add);
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("yes", dialog.confirmButton.getText().toString());
        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());

        AppUtils.showConfirmDialog(activity, "message", "no", "yes", results::add);
        ((MessageDialog) ShadowDialog.getLatestDialog()).cancelButton.performClick();

        assertEquals(2, results.size());
        assertTrue(results.get(0));
        assertFalse(results.get(1));
    }
}
