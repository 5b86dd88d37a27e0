/*
 * Runnable that opens the camera activity's video player for a file path, passing null for the
 * URI.
 */
package quadavel.camera.listener;

import com.quadavel.android.petsbemall.camera.controller.CameraActivity;

public class ImagePathRunnable implements Runnable {

    public final CameraActivity activity;
    public final String path;

    public ImagePathRunnable(CameraActivity activity, String path){
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        CameraActivity.openVideoPlayer(activity, path, null);
    }
}
