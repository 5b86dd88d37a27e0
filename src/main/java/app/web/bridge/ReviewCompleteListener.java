/*
 * Completion listener that ReviewLauncher attaches to the review flow's task; its owner argument
 * is not kept.
 */
package app.web.bridge;

import androidx.annotation.NonNull;

import c.e.b.d.a.h.r;

public class ReviewCompleteListener implements c.e.b.d.a.h.a<Void> {
    public ReviewCompleteListener(AppJsInterface owner) {

    }

    @Override
    public void a(@NonNull r<Void> task) {
        task.e();
    }
}
