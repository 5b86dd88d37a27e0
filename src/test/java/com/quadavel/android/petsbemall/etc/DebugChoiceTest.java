package com.quadavel.android.petsbemall.etc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavel.android.petsbemall.AppHarness;
import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.main.controller.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The chosen server serves the main page. */
@RunWith(RobolectricTestRunner.class)
public class DebugChoiceTest {
    static void click(RecyclerView list, int position) {
        // A 2000-pixel-high layout creates view holders for the list's rows, which
        // findViewHolderForAdapterPosition needs.
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHarness.idle();
    }

    @Test
    public void chosenServerServesTheMainPage() throws Exception {
        String server = "http://localhost:" + AppHarness.server().getPort();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        click(debug.listView, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(server);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's click handling save the URL before the app is started.
        AppHarness.idle();

        MainActivity main = AppHarness.start(null);
        assertEquals(server + "/shop/home/", shadowOf(main.webView).getLastLoadedUrl());
    }
}
