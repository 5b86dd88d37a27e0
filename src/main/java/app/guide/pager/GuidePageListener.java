/*
 * Keeps the guide screen's four dot indicators and its two buttons in step with the page a
 * ViewPager2 shows. On each selection it paints the matching dot black and the other three with
 * the guid_point color. It shows the skip button on pages 0 to 2 and swaps it for the go-to-main
 * button on page 3. It writes straight into public views of the GuideActivity given to the
 * constructor, so those views must exist before the first page is selected.
 */
package app.guide.pager;

import android.graphics.Color;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.guide.controller.GuideActivity;

public class GuidePageListener extends ViewPager2.OnPageChangeCallback {
	/**
	 * The only state; every update goes through this activity's views, resources and theme.
	 */
	public final GuideActivity activity;

	// The indicator of the selected page is black, the others use guid_point.
	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		// Positions other than 0 to 3 match no branch and leave the indicators and buttons as they
		// were.
		if (position == 0) {
			activity.pointIndicator1.setBackgroundProgressBarColor(Color.BLACK);
			// Resources.getColor with a theme needs API level 23 or later, and the color is looked
			// up again on each call.
			activity.pointIndicator2.setBackgroundProgressBarColor(activity.getResources().getColor(R.color.guid_point, activity.getTheme()));
			activity.pointIndicator3.setBackgroundProgressBarColor(activity.getResources().getColor(R.color.guid_point, activity.getTheme()));
			activity.pointIndicator4.setBackgroundProgressBarColor(activity.getResources().getColor(R.color.guid_point, activity.getTheme()));
			// Pages 0 to 2 all show skip and hide the go-to-main button; only the last page
			// reverses this.
			activity.skipButton.setVisibility(View.VISIBLE);
			activity.goMainButton.setVisibility(View.GONE);
		} else if (position == 1) {
			activity.pointIndicator1.setBackgroundProgressBarColor(activity.getResources().getColor(R.color.guid_point, activity.getTheme()));
			activity.pointIndicator2.setBackgroundProgressBarColor(Color.BLACK);
			activity.pointIndicator3.setBackgroundProgressBarColor(activity.getResources().getColor(R.color.guid_point, activity.getTheme()));
			activity.pointIndicator4.setBackgroundProgressBarColor(activity.getResources().getColor(R.color.guid_point, activity.getTheme()));
			activity.skipButton.setVisibility(View.VISIBLE);
			activity.goMainButton.setVisibility(View.GONE);
		} else if (position == 2) {
			activity.pointIndicator1.setBackgroundProgressBarColor(activity.getResources().getColor(R.color.guid_point, activity.getTheme()));
			activity.pointIndicator2.setBackgroundProgressBarColor(activity.getResources().getColor(R.color.guid_point, activity.getTheme()));
			activity.pointIndicator3.setBackgroundProgressBarColor(Color.BLACK);
			activity.pointIndicator4.setBackgroundProgressBarColor(activity.getResources().getColor(R.color.guid_point, activity.getTheme()));
			activity.skipButton.setVisibility(View.VISIBLE);
			activity.goMainButton.setVisibility(View.GONE);
		} else if (position == 3) {
			activity.pointIndicator1.setBackgroundProgressBarColor(activity.getResources().getColor(R.color.guid_point, activity.getTheme()));
			activity.pointIndicator2.setBackgroundProgressBarColor(activity.getResources().getColor(R.color.guid_point, activity.getTheme()));
			activity.pointIndicator3.setBackgroundProgressBarColor(activity.getResources().getColor(R.color.guid_point, activity.getTheme()));
			activity.pointIndicator4.setBackgroundProgressBarColor(Color.BLACK);
			// On the last of the four pages skip is hidden and the go-to-main button takes its
			// place.
			activity.skipButton.setVisibility(View.GONE);
			activity.goMainButton.setVisibility(View.VISIBLE);
		}
	}

	public GuidePageListener(GuideActivity activity) {
		super();
		this.activity = activity;
	}
}
