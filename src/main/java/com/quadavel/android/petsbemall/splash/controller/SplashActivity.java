package com.quadavel.android.petsbemall.splash.controller;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.splash.update.SplashTimeoutTask;
import app.splash.update.VersionCheckListener;

import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.splash.model.VersionProvider;

import java.util.Timer;

/**
 * Start screen. It stays up until the version check is answered and the short timer has run,
 * then returns 1919, from which MainActivity goes on to the guide, permission notice and data
 * warning.
 */
public class SplashActivity extends AppCompatActivity {
    public static final int SPLASH_TIME = 1500;   // ms

    // Set from the network callback, the timer thread or a dialog button.
    public volatile boolean versionChecked;
    public volatile boolean timerDone;
    public Timer timer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // 버전 체크
        VersionProvider.requestVersionCheck(this, new VersionCheckListener(this));

        // 최소 노출 시간
        timer = new Timer();
        timer.schedule(new SplashTimeoutTask(this, timer), SPLASH_TIME);
    }

    /**
     * Finishes with 1919 once both the version check and the timer are done; otherwise waits for
     * the other one to call again.
     */
    public void tryFinishSplash() {
        if (!versionChecked || !timerDone) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                setResult(1919);
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
