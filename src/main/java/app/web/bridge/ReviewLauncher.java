/*
 * Starts the in-app review flow once the review info task completes and its e check passes. It
 * builds an intent for the Play Core dialog wrapper activity that carries the review's
 * confirmation intent, the window's system UI flags and a result receiver tied to a completion
 * object. It then starts that activity and attaches a ReviewCompleteListener to the completion
 * object's task.
 */
package app.web.bridge;

import android.app.Activity;
import android.content.Intent;

import c.e.b.d.a.h.e;
import c.e.b.d.a.h.g_2;
import c.e.b.d.a.h.n;
import c.e.b.d.a.h.r;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

public final class ReviewLauncher implements c.e.b.d.a.h.a<ReviewInfo> {
    public final AppJsInterface owner;
    public final c.e.b.d.a.f.c_2 reviewManager;

    public ReviewLauncher(AppJsInterface owner, c.e.b.d.a.f.c_2 reviewManager) {
        this.owner = owner;
        this.reviewManager = reviewManager;
    }

    @Override
    public final void a(r<ReviewInfo> task) {
        if (task.e()) {
            ReviewInfo info = task.d();
            Activity activity = owner.activity;
            // launch the in-app review flow through the Play Core dialog activity
            Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
            intent.putExtra("confirmation_intent", info.a());
            intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
            n completion = new n<>();
            intent.putExtra("result_receiver", new c.e.b.d.a.f.b(reviewManager.b, completion));
            activity.startActivity(intent);
            // The task taken from the completion object only exists after the result receiver was
            // created with it, so the listener is attached after startActivity.
            r reviewTask = completion.a;
            ReviewCompleteListener listener = new ReviewCompleteListener(owner);
            reviewTask.b.a(new g_2<>(e.a, listener));
            reviewTask.c();
        }
    }
}
