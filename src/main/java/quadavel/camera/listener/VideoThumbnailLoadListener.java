/*
 * Glide listener for the camera activity's video thumbnail load. On failure it posts a hide of the
 * loading indicator to the UI thread and stops the camera. On success it posts a
 * VideoThumbnailSetRunnable with the bitmap. Both callbacks return false, so Glide still delivers
 * the result to the target.
 */
package quadavel.camera.listener;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;

import com.quadavel.android.petsbemall.camera.controller.CameraActivity;

import common.util.AppUtils;

public class VideoThumbnailLoadListener implements com.bumptech.glide.request.RequestListener {

    public final CameraActivity activity;

    public VideoThumbnailLoadListener(CameraActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.hideLoading();
            }
        });
        // The camera is stopped on the callback's own thread, while only the loading hide is
        // posted.
        activity.cameraController.stopCamera();
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        // The cast holds only if the request loads a Bitmap; any other resource type throws
        // ClassCastException.
        Bitmap bitmap = (Bitmap)resource;

        activity.runOnUiThread(new VideoThumbnailSetRunnable(this, bitmap));
        return false;
    }
}
