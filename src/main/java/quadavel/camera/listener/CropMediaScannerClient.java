package quadavel.camera.listener;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quadavel.android.petsbemall.camera.controller.CropActiviy;
import com.quadavel.android.petsbemall.gallery.controller.GalleryActivity;
import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;
import com.quadavel.android.petsbemall.gallery.model.GalleryManager;
import com.quadavel.android.petsbemall.gallery.model.GalleryModel;

import common.util.AppUtils;

public class CropMediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

    public final CropActiviy activity;
    public final String path;

    public CropMediaScannerClient(CropActiviy activity, String path){
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onMediaScannerConnected() {
        String[] pathArray = {path};
        String[] mimeArray = {"image/*"};
        // Passing this as the listener routes the scan result to onScanCompleted below.
        activity.mediaScanner.scanFile(activity, pathArray, mimeArray, this);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // A null uri means the file was not registered. Only the failure toast is shown, posted to
        // the UI thread like the success toast, but the activity still finishes below.
        if(uri == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "편집 파일 저장에 실패했어요", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            GalleryModel model = GalleryManager.getImageToGalleryModel(activity, uri.getLastPathSegment());
            Intent broadcastIntent;
            // pngIndex holds the position of "PNG" in the upper-cased MIME type, or -1 when it is
            // absent.
            int pngIndex = model.getMimeType().toUpperCase().indexOf("PNG");
            // Both branches apply the same media-type fix-up and add the model to GalleryInfo.
            // They differ only in the broadcast action and extras.
            if(!activity.webEdit){
                // If the MIME type mentions none of PNG, JPG or JPEG, the media type is rebuilt
                // from the file extension.
                if(pngIndex == -1 && model.getMimeType().toUpperCase().indexOf("JPG") == -1 && model.getMimeType().toUpperCase().indexOf("JPEG") == -1){
                    // Here path is the callback parameter, which shadows the field. The extension
                    // is used only when the path has exactly one dot: "/sdcard/crop.webp" gives
                    // image/webp, while "/sdcard/my.crop.webp" splits into three parts and is left
                    // unchanged.
                    String[] mediaInfo = path.split("\\.");
                    if(mediaInfo != null && mediaInfo.length == 2) {
                        model.setMediaType("image/"+mediaInfo[1]);
                    }
                }
                // 이미지 추가
                GalleryInfo.shared().addMediaInfo(model);
                // The preview receiver gets the model together with gallery type "A".
                broadcastIntent = new Intent("PREVIEW_BROADCAST_FILTER");
                broadcastIntent.putExtra("GALLERY_TYPE", "A");
                broadcastIntent.putExtra("GALLERY_MODEL", model);
            } else {
                if(pngIndex == -1 && model.getMimeType().toUpperCase().indexOf("JPG") == -1 && model.getMimeType().toUpperCase().indexOf("JPEG") == -1){
                    String[] mediaInfo = path.split("\\.");
                    if(mediaInfo != null && mediaInfo.length == 2) {
                        model.setMediaType("image/"+mediaInfo[1]);
                    }
                }
                // 이미지 추가
                GalleryInfo.shared().addMediaInfo(model);
                // Web-edit mode sends the model under "MODEL" on its own action, with no gallery
                // type.
                broadcastIntent = new Intent("EDIT_BROADCAST_FILTER");
                broadcastIntent.putExtra("MODEL", model);
            }
            // LocalBroadcastManager delivers only to receivers registered within this app's
            // process.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showToast(activity, "사진이 갤러리에 저장되었어요");
                }
            });
        }
        // These steps run after both outcomes, so the caller receives RESULT_MEDIA_ADDED even when
        // the scan returned no URI.
        activity.mediaScanner.disconnect();
        activity.setResult(GalleryActivity.RESULT_MEDIA_ADDED);
        activity.finish();
    }
}
