/*
 * Robolectric tests of the guide pager and the permission notice screen. Each exit must finish the
 * screen with its own result code and store its "shown" flag in the shared preferences file. The
 * pager test moves between pages and reads the point indicators and the buttons. A second test
 * ends the guide early with skip. A third checks that a destroyed guide ignores later
 * configuration changes and draw passes. assertDone is the common check for every exit.
 */
package com.quadavel.android.petsbemall.guide.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.compat.Compatibility;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import app.permission.helper.PermissionRequestActivity;

import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.permission.controller.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * Passes only when the activity is finishing, its result code matches, and the key reads true;
     * the false default makes a missing key fail.
     */
    static void assertDone(Activity activity, int result, String key) {
        assertTrue(activity.isFinishing());
        assertEquals(result, shadowOf(activity).getResultCode());
        assertTrue(activity.getSharedPreferences("sk_magic_pref", 0).getBoolean(key, false));
    }

    @Test
    public void pagesIndicatorsAndGoMain() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Runs the posted work so the pager is laid out and the adapter has taken its item size
        // from it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, activity.pagerAdapter.getItemCount());
        assertEquals(activity.viewPager.getWidth(), activity.pagerAdapter.itemWidth);
        assertTrue(activity.pagerAdapter.itemHeight > 0);
        // On setup the guide opens the permission request screen before any page is touched.
        assertEquals(PermissionRequestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());   // location

        int grey = activity.getResources().getColor(R.color.guid_point, activity.getTheme());
        // Passing false skips the smooth scroll, so the page change and the indicator update are
        // in place when the next assertions read them.
        activity.viewPager.setCurrentItem(3, false);
        // On the last of the four pages only the fourth indicator is black and the skip button is
        // hidden.
        assertEquals(grey, activity.pointIndicator1.getBackgroundProgressBarColor());
        assertEquals(Color.BLACK, activity.pointIndicator4.getBackgroundProgressBarColor());
        assertEquals(View.GONE, activity.skipButton.getVisibility());
        // On the second page the go-main button is hidden, so it shows only on the last page.
        activity.viewPager.setCurrentItem(1, false);
        assertEquals(Color.BLACK, activity.pointIndicator2.getBackgroundProgressBarColor());
        assertEquals(View.GONE, activity.goMainButton.getVisibility());
        activity.viewPager.setCurrentItem(3, false);
        activity.goMainButton.performClick();
        assertDone(activity, 8990, "GUIDE_SHOW");
    }

    @Test
    public void skipEndsTheGuide() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Skipping from the first page ends the guide the same way the go-main button does, with
        // the same code and flag.
        activity.skipButton.performClick();
        assertDone(activity, 8990, "GUIDE_SHOW");
    }

    @Test
    public void destroyedGuideNoLongerActsOnConfigurationChanges() {
        // as on a newer Android for the app's target SDK (32), the activity hands its callbacks to the application
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            @Override
            public boolean isChangeEnabled(long changeId) {
                return changeId != 193247900L;   // Activity's own component callbacks, from SDK 33
            }
        });
        try {
            GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().destroy().get();
            // A width no layout would produce: if any listener survived the destroy, the
            // configuration change or the draw pass below would overwrite it.
            activity.pagerAdapter.itemWidth = -1;
            RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
            activity.viewPager.getViewTreeObserver().dispatchOnDraw();
            assertEquals(-1, activity.pagerAdapter.itemWidth);
        } finally {
            // The delegate is process-wide, so it is cleared even when an assertion fails, which
            // keeps other tests on default behavior.
            Compatibility.clearBehaviorChangeDelegate();
        }
    }

    @Test
    public void permissionNoticeConfirmReturns8989() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Confirming the notice finishes it with a result code of its own and sets the notice's
        // shown flag rather than the guide's.
        activity.findViewById(R.id.btnConfirm).performClick();
        assertDone(activity, 8989, "PERMISSION_SHOW");
    }
}
