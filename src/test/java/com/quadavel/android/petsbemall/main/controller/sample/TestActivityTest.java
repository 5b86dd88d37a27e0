/*
 * Robolectric tests of the sample menu screen, a RecyclerView list of six items, each of which
 * opens a screen or copies the push token. Each test gets a fresh activity from the field
 * initializers, because JUnit builds a new test instance for each test method. click lays the list
 * out before pressing an item.
 */
package com.quadavel.android.petsbemall.main.controller.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;

import androidx.recyclerview.widget.RecyclerView;

import app.login.menu.MenuViewHolder;
import app.login.menu.SampleWebViewActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.quadavel.android.petsbemall.AppHarness;
import com.quadavel.android.petsbemall.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    final TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    final RecyclerView list = activity.findViewById(R.id.list);

    @After
    public void tearDown() {
        // Removes the base URL override so it does not carry into other tests in the same JVM.
        System.clearProperty("petsbemall.baseUrl.tester.example");
    }

    void click(int position) {
        // A RecyclerView binds view holders only after layout, and 2000 pixels is tall enough for
        // all six rows; without this, findViewHolderForAdapterPosition would return null.
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHarness.idle();
    }

    @Test
    public void sampleMenuItemsOpenTheirScreens() throws Exception {
        // Points that base URL at the harness site, which the fourth item's page then loads from.
        System.setProperty("petsbemall.baseUrl.tester.example", AppHarness.mainSite());
        list.layout(0, 0, 480, 2000);
        String labels = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            labels += ((MenuViewHolder) list.findViewHolderForAdapterPosition(i)).label.getText() + "|";
        }
        assertEquals("sampleStore WebAppInterface|푸시 토큰 복사|사진 촬영&편집|이미지 업로드&삭제|WebToAppInterface|PG 테스트 사이트|", labels);

        click(0);
        assertEquals("http://dev.samplestore.example/sample/sampleAppInterface",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        click(2);
        // The third item starts its screen for a result, with request code 3333.
        assertEquals(3333, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        click(3);
        SampleWebViewActivity sample = Robolectric.buildActivity(SampleWebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(AppHarness.mainSite() + "/TestIndex/", shadowOf(sample.webView).getLastLoadedUrl());
    }

    @Test
    public void permissionResultsOfAnyLengthAreTaken() {
        // Both an empty result and a one-entry result are taken without finishing the activity.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        activity.onRequestPermissionsResult(1, new String[]{"a"}, new int[]{0});
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pushTokenItemCopiesTheTokenAndSaysSo() {
        click(1);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The clipboard's first item must hold the current token, and a toast confirms the copy.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("푸시 토큰이 복사되었습니다.", AppHarness.lastToast());
    }
}
