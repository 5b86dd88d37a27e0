/*
 * MediaScanner client that registers one saved video and closes the player activity. Once
 * connected, it scans the path without a MIME type. When the scan completes, it stores in
 * confirmed whether a URI came back. If one did, it builds a GalleryModel from the URI's last
 * segment, adds it to GalleryInfo and broadcasts it to the preview receiver. It then disconnects,
 * sets RESULT_MEDIA_ADDED and finishes.
 */
package quadavel.camera.listener;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quadavel.android.petsbemall.camera.controller.VideoPlayerActivity;
import com.quadavel.android.petsbemall.gallery.controller.GalleryActivity;
import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;
import com.quadavel.android.petsbemall.gallery.model.GalleryManager;
import com.quadavel.android.petsbemall.gallery.model.GalleryModel;

public class VideoMediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

    public final VideoPlayerActivity activity;
    public final String path;

    public VideoMediaScannerClient(VideoPlayerActivity activity, String path){
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onMediaScannerConnected() {
        String[] pathArray = {path};
        // A null MIME array lets the scanner infer the type from the file extension.
        activity.mediaScanner.scanFile(activity, pathArray, null, this);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // A null URI means the file was not registered; unlike the crop client, no toast is shown
        // here.
        if(uri == null){
            activity.confirmed = false;
        } else {
            activity.confirmed = true;
            GalleryModel model = GalleryManager.getVideoToGalleryModel(activity, uri.getLastPathSegment());
            GalleryInfo.shared().addMediaInfo(model);
            // Same action and extras as the crop client's non-web path, so one preview receiver
            // handles both images and videos.
            Intent broadcastIntent = new Intent("PREVIEW_BROADCAST_FILTER");
            broadcastIntent.putExtra("GALLERY_TYPE", "A");
            broadcastIntent.putExtra("GALLERY_MODEL", model);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);
        }
        // Runs on both outcomes, so the caller gets RESULT_MEDIA_ADDED even when confirmed is
        // false.
        activity.mediaScanner.disconnect();
        activity.setResult(GalleryActivity.RESULT_MEDIA_ADDED);
        activity.finish();
    }
}
