/*
 * Shows MessageDialog on a Robolectric activity in its single and confirm forms, and checks the
 * buttons and texts shown, the boolean each button reports, that the back key leaves a confirm
 * dialog open, and that a null listener still lets a button close the dialog. Results collects
 * every value the listeners get during one test, in order.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quadavel.android.petsbemall.R;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {
    private final List<Boolean> results = new ArrayList<>();

    private MessageDialog show(MessageDialog.ButtonType type, String cancel, String confirm) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // results::add is the listener, so each press appends true or false in press order.
        MessageDialog dialog = new MessageDialog(activity, type, "title", "message", cancel, confirm, results::add);
        dialog.show();
        return dialog;
    }

    @Test
    public void singleShowsOneButtonThatConfirms() {
        // With null button texts the single button falls back to 예, and multiGroup, the two-button
        // row, is hidden.
        MessageDialog dialog = show(MessageDialog.ButtonType.single, null, null);
        assertEquals(View.GONE, dialog.multiGroup.getVisibility());
        assertEquals("예", dialog.singleConfirmButton.getText().toString());
        assertEquals("message", dialog.messageView.getText().toString());
        // Visibility and text are joined into one string so that one assertion checks that the
        // given title is shown.
        assertEquals(View.VISIBLE + " title", dialog.titleView.getVisibility() + " " + dialog.titleView.getText());
        dialog.singleConfirmButton.performClick();
        assertEquals(List.of(true), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmTypeReportsEachButtonAndKeepsBackKey() {
        MessageDialog dialog = show(MessageDialog.ButtonType.confirm, "no", null);
        assertEquals(View.VISIBLE, dialog.multiGroup.getVisibility());
        assertEquals("no", dialog.cancelButton.getText().toString());
        assertEquals("예", dialog.confirmButton.getText().toString());
        // onKeyDown returns true for back, consuming the key, and the dialog stays open.
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.isShowing());
        // The cancel button reports false.
        dialog.cancelButton.performClick();
        assertEquals(List.of(false), results);

        // Only a confirm text is given here, so cancel falls back to 아니요; the confirm button is
        // found by its btnConfirm id and reports true after the earlier false.
        MessageDialog second = show(MessageDialog.ButtonType.confirm, null, "ok");
        assertEquals("아니요", second.cancelButton.getText().toString());
        second.findViewById(R.id.btnConfirm).performClick();
        assertEquals(List.of(false, true), results);
    }

    @Test
    public void withoutListenerAButtonOnlyDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Null title, button texts and listener.
        MessageDialog dialog = new MessageDialog(activity, MessageDialog.ButtonType.single, null, "m", null, null, null);
        dialog.show();
        dialog.singleConfirmButton.performClick();
        assertFalse(dialog.isShowing());
    }
}
