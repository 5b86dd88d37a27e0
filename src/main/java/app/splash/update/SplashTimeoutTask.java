/*
 * One-shot TimerTask for the splash timer: it stops its Timer, marks timerDone on SplashActivity,
 * then asks it to try finishing the splash.
 */
package app.splash.update;

import com.quadavel.android.petsbemall.splash.controller.SplashActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SplashTimeoutTask extends TimerTask {
    public final Timer timer;
    public final SplashActivity activity;

    @Override
    public void run() {
        // Stops further runs of this Timer once the timeout has fired.
        timer.cancel();

        activity.timerDone = true;

        activity.tryFinishSplash();
    }

    public SplashTimeoutTask(SplashActivity activity, Timer timer) {
        this.timer = timer;
        this.activity = activity;
    }
}
