/*
 * UI-thread step of a recording countdown that shows the seconds left out of 30 and moves the
 * progress bar to the elapsed count.
 */
package quadavel.camera.listener;

import com.quadavel.android.petsbemall.camera.controller.CameraActivity;

public class ProgressUpdateRunnable implements Runnable {
    public final CameraActivity activity;
    public final int progress;

    public ProgressUpdateRunnable(CameraActivity activity, int progress){
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        // For example, progress 12 shows "00:18"; the format assumes progress stays between 0 and
        // 30.
        activity.recordingTimeText.setText(String.format("00:%02d", (30 - progress)));
        activity.recordProgressBar.setProgress(progress);
    }
}
