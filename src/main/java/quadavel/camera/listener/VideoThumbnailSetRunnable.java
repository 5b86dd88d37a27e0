/*
 * UI-thread step after a video thumbnail loads. It sets the thumbnail on takePictureIcon, hides
 * the loading indicator, and calls CameraActivity.showReTakeLayout, in the same order as the
 * still-image path.
 */
package quadavel.camera.listener;

import android.graphics.Bitmap;

import com.quadavel.android.petsbemall.camera.controller.CameraActivity;

import common.util.AppUtils;

public class VideoThumbnailSetRunnable implements Runnable {

    public final VideoThumbnailLoadListener parent;
    public final Bitmap bitmap;

    public VideoThumbnailSetRunnable(VideoThumbnailLoadListener parent, Bitmap bitmap){
        this.parent = parent;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        parent.activity.takePictureIcon.setImageBitmap(bitmap);
        AppUtils.hideLoading();
        CameraActivity.showReTakeLayout(parent.activity);
    }
}
