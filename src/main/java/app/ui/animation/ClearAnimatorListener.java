/*
 * Animator listener that sets the owner's hideAnimator to null when the animation ends or is
 * cancelled.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ClearAnimatorListener extends AnimatorListenerAdapter {
    public final WebViewActivity owner;

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // An Android Animator that is cancelled also calls onAnimationEnd, so clearing the field
        // here and there does no harm.
        owner.hideAnimator = null;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.hideAnimator = null;
    }

    public ClearAnimatorListener(WebViewActivity owner) {
        this.owner = owner;
    }
}
