package com.quadavel.android.petsbemall.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import c.i.a.a.b.net.NetworkUtils;

import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;
import com.quadavel.android.petsbemall.gallery.model.GalleryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CropActiviyTest {

    @Test
    public void croppedPhotoIsSavedAndSentToTheGalleryPreview() throws Exception {
        Robolectric.setupContentProvider(com.quadavel.android.petsbemall.TestMediaStore.class, "media");
        GalleryInfo.shared().clearListData();
        Context context = RuntimeEnvironment.getApplication();
        // a photo the camera saved to the media store
        Uri photo = NetworkUtils.insertMediaUri(context, "jpg");
        try (OutputStream out = context.getContentResolver().openOutputStream(photo)) {
            out.write(CameraActivityTest.jpeg());
        }
        List<Intent> previews = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                previews.add(intent);
            }
        }, new IntentFilter("PREVIEW_BROADCAST_FILTER"));

        Intent intent = new Intent(context, CropActiviy.class).putExtra("IMAGE_FORMAT", "jpg").putExtra("CROP_URI", photo);
        CropActiviy activity = Robolectric.buildActivity(CropActiviy.class, intent).setup().get();
        activity.findViewById(R.id.btnEditConfirm).performClick();
        CameraActivityTest.waitFor(activity::isFinishing);

        assertEquals(905, shadowOf(activity).getResultCode());
        assertEquals("A", previews.get(0).getStringExtra("GALLERY_TYPE"));
        GalleryModel model = previews.get(0).getParcelableExtra("GALLERY_MODEL");
        assertEquals(photo.getLastPathSegment(), model.mID);
    }
}
