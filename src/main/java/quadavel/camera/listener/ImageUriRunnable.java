/*
 * Runnable that opens the camera activity's video player for a content URI, passing null for the
 * path.
 */
package quadavel.camera.listener;

import android.net.Uri;

import com.quadavel.android.petsbemall.camera.controller.CameraActivity;

public class ImageUriRunnable implements Runnable {

    public final CameraActivity activity;
    public final Uri uri;

    public ImageUriRunnable(CameraActivity activity, Uri uri){
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        CameraActivity.openVideoPlayer(activity, null, uri);
    }
}
