/*
 * Builds VideoPlayerActivity around a recording URI made by NetworkUtils.insertMediaUri and stored
 * in TestMediaStore. It checks that retake ends with result 907 and that confirm ends with 905 and
 * leaves the row's display name unchanged.
 */
package com.quadavel.android.petsbemall.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import c.i.a.a.b.net.NetworkUtils;

import com.quadavel.android.petsbemall.TestMediaStore;
import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private Uri video;
    private VideoPlayerActivity activity;

    @Before
    public void setUp() {
        // A new TestMediaStore starts with an empty in-memory table, so the inserted recording is
        // its only row.
        Robolectric.setupContentProvider(com.quadavel.android.petsbemall.TestMediaStore.class, "media");
        GalleryInfo.shared().clearListData();
        Context context = RuntimeEnvironment.getApplication();
        // The URI's row lives in TestMediaStore, which is what lets TestMediaStore.name read it
        // back later.
        video = NetworkUtils.insertMediaUri(context, "mp4");
        Intent intent = new Intent(context, VideoPlayerActivity.class).putExtra("RECORDING_URI", video);
        activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void retakeReturns907() {
        activity.retakeButton.performClick();
        assertEquals(907, shadowOf(activity).getResultCode());
    }

    @Test
    public void confirmKeepsTheRecordingsName() {
        // The name is read before the click, so the comparison after it shows whether confirm
        // renamed the row.
        String name = TestMediaStore.name(video);
        activity.confirmButton.performClick();
        assertEquals(905 + " " + name, shadowOf(activity).getResultCode() + " " + TestMediaStore.name(video));
    }
}
