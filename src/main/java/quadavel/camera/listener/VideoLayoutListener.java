/*
 * One-shot global-layout callback for the video player screen. It splits the display height not
 * used by ratioPlaceholder and bottomPlaceholder evenly between the top and bottom blind views. It
 * removes itself first, so later layout passes do not resize the blinds again.
 */
package quadavel.camera.listener;

import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadavel.android.petsbemall.camera.controller.VideoPlayerActivity;

public class VideoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final VideoPlayerActivity activity;

    public VideoLayoutListener(VideoPlayerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // gets called after layout has been done but before display
        activity.ratioPlaceholder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        float displayMetricsHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // Example: a 2340 px display, a 1755 px ratio placeholder and a 285 px bottom placeholder
        // leave 300, so each blind becomes 150 px.
        float leftover = displayMetricsHeight - activity.ratioPlaceholder.getHeight() - activity.bottomPlaceholder.getHeight();
        // With no leftover space, or negative space, the blinds keep their current heights.
        if(leftover > 0){
            // The casts require both blind views to be direct children of a ConstraintLayout.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)activity.blindTopLayout.getLayoutParams();
            // The int cast applies before the halving, so a leftover of 199.7 becomes 199 and then
            // 99 per blind.
            layoutParams.height = (int)leftover/2;
            activity.blindTopLayout.setLayoutParams(layoutParams);
            layoutParams = (ConstraintLayout.LayoutParams)activity.blindBottomLayout.getLayoutParams();
            layoutParams.height = (int)leftover/2;
            activity.blindBottomLayout.setLayoutParams(layoutParams);
        }
    }
}
