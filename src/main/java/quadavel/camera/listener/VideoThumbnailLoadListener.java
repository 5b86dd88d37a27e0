package quadavel.camera.listener;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import c.c.a.m.u.r;

import com.quadavel.android.petsbemall.camera.controller.CameraActivity;

import naverlogin.util.AppUtils;

public class VideoThumbnailLoadListener implements c.c.a.q.f_2 {

    public final CameraActivity activity;

    public VideoThumbnailLoadListener(CameraActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean d(@Nullable r e, Object model, c.c.a.q.k.h_2 target, boolean isFirstResource) {
        // Hiding the progress is posted to the UI thread. stopCamera runs on the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.hideProgress();
            }
        });
        activity.cameraController.stopCamera();
        return false;
    }

    @Override
    public boolean f(Object resource, Object model, c.c.a.q.k.h_2 target, c.c.a.m.a dataSource, boolean isFirstResource) {
        // resource must be a Bitmap, or this cast throws ClassCastException.
        Bitmap bitmap = (Bitmap)resource;

        // Setting the thumbnail and showing the retake layout touch views, so they go through
        // runOnUiThread.
        activity.runOnUiThread(new VideoThumbnailSetRunnable(this, bitmap));
        return false;
    }
}
