/*
 * Drives DebugActivity's list: entry 0 opens a dialog whose positive and neutral buttons each pick
 * a preset server, and entry 1 opens a dialog with a text field. outcome() combines the CustomURL
 * value saved in the sk_magic_pref preferences with the activity's result code. That string shows
 * both whether a URL was stored and how the screen ended.
 */
package com.quadavel.android.petsbemall.etc;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    DebugActivity activity;

    /**
     * Without a layout pass the RecyclerView has no view holders, and
     * findViewHolderForAdapterPosition returns null.
     */
    AlertDialog choose(int entry) {
        activity.listView.layout(0, 0, 480, 800);
        activity.listView.findViewHolderForAdapterPosition(entry).itemView.performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    String outcome() {
        return activity.getSharedPreferences("sk_magic_pref", 0).getString("CustomURL", null) + " " + shadowOf(activity).getResultCode();
    }

    void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the button click posted to the main looper before the outcome is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String preset(int button) {
        // Each call builds a new activity, but the preferences stay, so the second preset
        // overwrites CustomURL from the first.
        activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        press(choose(0), button);
        return outcome();
    }

    @Test
    public void twoPresetServers() {
        assertEquals("https://dev.shop.example 987", preset(BUTTON_POSITIVE));
        assertEquals("https://dev2.shop.example 987", preset(BUTTON_NEUTRAL));
    }

    @Test
    public void typedUrlIsSavedAndAnEmptyOneRefused() {
        activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        press(choose(1), BUTTON_POSITIVE);
        assertEquals("URL을 입력하세요.", ShadowToast.getTextOfLatestToast());
        // An empty entry stores nothing and leaves the result code at 0, the default when no
        // result has been set.
        assertEquals("null 0", outcome());

        AlertDialog dialog = choose(1);
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("http://10.0.2.2:8080");
        press(dialog, BUTTON_POSITIVE);
        assertEquals("http://10.0.2.2:8080 987", outcome());
    }
}
