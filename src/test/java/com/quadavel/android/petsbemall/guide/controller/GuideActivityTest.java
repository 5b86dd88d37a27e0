package com.quadavel.android.petsbemall.guide.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    static void assertDone(Activity activity, int result, String key) {
        assertTrue(activity.isFinishing());
        assertEquals(result, shadowOf(activity).getResultCode());
        assertTrue(activity.getSharedPreferences("sk_magic_pref", 0).getBoolean(key, false));
    }

    @Test
    public void pagesIndicatorsAndGoMain() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, activity.pagerAdapter.getItemCount());
        assertEquals(activity.viewPager.getWidth(), activity.pagerAdapter.itemWidth);
        assertTrue(activity.pagerAdapter.itemHeight > 0);
        assertEquals(PermissionRequestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());   // location

        int grey = activity.getResources().getColor(R.color.guid_point, activity.getTheme());
        activity.viewPager.setCurrentItem(3, false);
        assertEquals(grey, activity.pointIndicator1.getBackgroundProgressBarColor());
        assertEquals(Color.BLACK, activity.pointIndicator4.getBackgroundProgressBarColor());
        assertEquals(View.GONE, activity.skipButton.getVisibility());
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
        activity.skipButton.performClick();
        assertDone(activity, 8990, "GUIDE_SHOW");
    }

    @Test
    public void permissionNoticeConfirmReturns8989() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        activity.findViewById(R.id.btnConfirm).performClick();
        assertDone(activity, 8989, "PERMISSION_SHOW");
    }
}
