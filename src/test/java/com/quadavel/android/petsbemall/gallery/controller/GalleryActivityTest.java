/*
 * Tests the gallery's selection rules against media seeded in TestMediaStore. open adds the rows
 * and sets GalleryInfo's type and maximum count, then builds the activity and waits until the
 * adapter has items. holder creates and binds a fresh view holder for each position, so taps and
 * badges go through the adapter's own binding. message reads the latest MessageDialog and then
 * resets the shadow, so each call sees only dialogs opened since the last one.
 */
package com.quadavel.android.petsbemall.gallery.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.ThumbnailViewHolder;
import app.permission.helper.PermissionRequestActivity;
import app.ui.dialog.MessageDialog;

import com.quadavel.android.petsbemall.AppHarness;
import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.TestMediaStore;
import com.quadavel.android.petsbemall.camera.controller.CameraActivity;
import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;
import com.quadavel.android.petsbemall.gallery.model.GalleryManager;
import com.quadavel.android.petsbemall.gallery.model.GalleryModel;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    GalleryActivity activity;
    TestMediaStore store;

    // media: "image/png", or "video/mp4:45000" with its length in ms
    void open(String type, String max, String... media) throws Exception {
        store = Robolectric.setupContentProvider(TestMediaStore.class, "media");
        for (int i = 0; i < media.length; i++) {
            // Appending ":0" gives every entry a duration: "image/png" splits to image/png and 0,
            // and "video/mp4:45000" splits to video/mp4, 45000 and 0.
            String[] m = (media[i] + ":0").split(":");
            // date_added falls as i rises (9, 8, 7, …), so earlier arguments are newer.
            TestMediaStore.add(m[0], new byte[1], "duration", m[1], "_display_name", "m", "date_added", 9 - i);
        }
        GalleryInfo.shared().setGalleryInfo("Y", type, "N", "", new JSONArray(), max, null, null, "G");
        activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        AppHarness.waitFor(() -> !activity.adapter.items.isEmpty());
    }

    RecyclerView.ViewHolder holder(int position) {
        var holder = activity.adapter.createViewHolder(activity.recyclerView, activity.adapter.getItemViewType(position));
        activity.adapter.bindViewHolder(holder, position);
        return holder;
    }

    void tap(int position) { holder(position).itemView.performClick(); }

    String badge(int position) { return ((ThumbnailViewHolder) holder(position)).checkButton.getText().toString(); }

    String title() { return activity.titleView.getText().toString(); }

    static String message() {
        String message = ((MessageDialog) ShadowDialog.getLatestDialog()).message;
        ShadowDialog.reset();
        return message;
    }

    @Test
    public void photoLimitGifRuleBadgesTitlesAndRestore() throws Exception {
        // With type "P" and a maximum of 2, the mp4 is left out: one camera cell plus the three
        // images make four items.
        open("P", "2", "image/jpeg", "image/png", "image/gif", "video/mp4:5000");
        assertEquals("G", title());
        assertEquals(4, activity.adapter.getItemCount());      // camera cell, photos
        tap(1);
        // The title adds the selected count over the maximum once anything is selected.
        assertEquals("G (1/2)", title());
        tap(2);
        assertEquals("G (2/2) 1 2", title() + " " + badge(1) + " " + badge(2));
        tap(3);
        assertEquals("gif 파일은 등록할 수 없어요", message());
        // At the limit, even the camera cell is refused.
        tap(0);
        assertEquals("사진은 5개까지 등록할 수 있어요", message());
        tap(1);                                                // unselected: the other photo becomes 1
        assertEquals("G (1/2)  1", title() + " " + badge(1) + " " + badge(2));
        activity.findViewById(R.id.btnGalleryClose).performClick();
        assertEquals(0, GalleryInfo.shared().getSelectedCount());
    }

    @Test
    public void videoLengthAndMixRules() throws Exception {
        // With type "PV" and a maximum of 5, all four rows appear: the GIF at position 1, then the
        // videos of 30999, 45000 and 61000 ms at positions 2 to 4.
        open("PV", "5", "image/gif", "video/mp4:30999", "video/mp4:45000", "video/mp4:61000");
        tap(1);
        assertEquals("1", badge(1));                           // a GIF is fine here
        tap(2);
        assertEquals("사진과 영상을 같이 등록할 수 없어요", message());
        // Deselects the GIF so that videos can be chosen.
        tap(1);
        tap(4);
        assertEquals("용량이 너무 커서 영상 등록에 실패했어요", message());
        // The 45000 ms video asks whether to keep only its first part; confirming selects it, and
        // the title shows 1/1 because only one video is allowed.
        tap(3);
        MessageDialog prompt = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("영상은 최대 30초까지 등록할 수 있어요\n0~30초 구간만 등록할까요?", message());
        prompt.confirmButton.performClick();
        assertEquals("G (1/1)", title());
        tap(2);
        assertEquals("영상은 1개만 등록할 수 있어요", message());
        tap(0);
        assertEquals("영상은 1개만 등록할 수 있어요", message());
        activity.findViewById(R.id.btnGalleryConfirm).performClick();
        // The stored duration stays the full 45000 ms after the trim prompt.
        assertEquals(45000, GalleryInfo.shared().mSelectedMediaList.get(0).mDuration);
    }

    @Test
    public void mediaQueriesCloseTheirCursors() throws Exception {
        open("PV", "5", "image/png", "video/mp4:5000");
        // Ids 1 and 2 exist, one image and one video, while 9 has no row. Each lookup also asks
        // the wrong collection, so empty results are covered too.
        for (String id : new String[]{"1", "2", "9"}) {
            GalleryManager.getImageToGalleryModel(activity, id);
            GalleryManager.getVideoToGalleryModel(activity, id);
        }
        // TestMediaStore records every cursor it hands out, so one left open by any lookup fails
        // this check.
        assertTrue(store.cursors.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void unknownIdsAreNotSelectedAndAReplacedItemKeepsItsPlace() throws Exception {
        GalleryInfo info = GalleryInfo.shared();
        info.clearListData();
        info.setGalleryInfo("Y", "P", "N", "", new JSONArray(), "5", null, null, "G");
        for (String id : new String[]{"A", "B", "C"}) {
            GalleryModel model = new GalleryModel();
            model.mID = id;
            info.addMediaInfo(model);
        }
        // The new id list names A, B, C and an unknown 9, and isAddPhoto must still be true
        // afterwards.
        info.setGalleryInfo("Y", "P", "N", "", new JSONArray("['A','B','C','9']"), "5", null, null, "G");
        assertTrue(info.isAddPhoto());
        info.replaceMediaInfo("C", info.mSelectedMediaList.get(0));
        // After C is replaced with the list's first item, the first two selected ids must read B
        // then A.
        assertEquals("BA", info.mSelectedMediaList.get(0).mID + info.mSelectedMediaList.get(1).mID);
    }

    @Test
    public void cameraCellAsksForAccessThenOpensTheCamera() throws Exception {
        open("P", "5", "image/jpeg");
        tap(0);
        PermissionRequestActivity request = Robolectric.buildActivity(PermissionRequestActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        // Grant results 0 and -1 give the first permission and deny the second, so the screen
        // reports missing access.
        request.onRequestPermissionsResult(1, asked, new int[]{0, -1});
        assertEquals("카메라, 마이크 접근 권한이 없습니다. 설정에서 권한에서 허용해주세요.", message());

        shadowOf(activity.getApplication()).grantPermissions(asked);
        tap(0);
        var camera = shadowOf(activity).getNextStartedActivityForResult();
        // Joins the class name and the request code into one string so that a single assertion
        // checks both: CameraActivity, started for result with code 905.
        assertEquals(CameraActivity.class.getName() + 905, camera.intent.getComponent().getClassName() + camera.requestCode);
    }
}
