/*
 * Final step of the crop screen: shows the saved-to-gallery toast, sets RESULT_MEDIA_ADDED and
 * finishes the activity.
 */
package quadavel.camera.listener;

import com.quadavel.android.petsbemall.camera.controller.CropActiviy;
import com.quadavel.android.petsbemall.gallery.controller.GalleryActivity;

import common.util.AppUtils;

public class CropSavedRunnable implements Runnable {

    public final CropActiviy activity;

    public CropSavedRunnable(CropActiviy activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.showToast(activity, "사진이 갤러리에 저장되었어요");
        // The result is set before finish so that the caller receives this code.
        activity.setResult(GalleryActivity.RESULT_MEDIA_ADDED);
        activity.finish();
    }

}
