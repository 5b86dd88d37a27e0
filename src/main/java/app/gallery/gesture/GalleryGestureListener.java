/*
 * Drag handler that moves the gallery panel up and down with the finger by changing its top margin
 * inside a FrameLayout. onDown resets the running offset, and each onScroll applies only the
 * change since the previous scroll event. Single taps and flings are not consumed.
 */
package app.gallery.gesture;

import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.quadavel.android.petsbemall.gallery.controller.GalleryActivity;

public class GalleryGestureListener implements GestureDetector.OnGestureListener
{
    public final GalleryActivity activity;
    /**
     * Total vertical drag already applied in the current gesture, in pixels; it is positive when
     * the finger has moved up from the down point.
     */
    public float prevTopMargin;

    public GalleryGestureListener(GalleryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        prevTopMargin = 0;
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        // Example: the drag starts at y 800, the previous event was at 780 (prevTopMargin 20), and
        // now it is at 750. diff is 30, so the top margin shrinks by 30 and the panel rises.
        float diff = e1.getRawY() - e2.getRawY() - prevTopMargin;
        prevTopMargin = e1.getRawY() - e2.getRawY();

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

        int screenHeight = displayMetrics.heightPixels;

        int maxTopMargin = screenHeight / 2;

        // The cast needs galleryLayout's parent to be a FrameLayout; layout params of any other
        // type would throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.galleryLayout.getLayoutParams();

        layoutParams.topMargin -= (int)diff;
        activity.galleryLayout.setLayoutParams(layoutParams);

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }
}
