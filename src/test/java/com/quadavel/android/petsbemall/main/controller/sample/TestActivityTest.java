package com.quadavel.android.petsbemall.main.controller.sample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import app.login.menu.MenuViewHolder;

import com.quadavel.android.petsbemall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void sampleMenuItemsOpenTheirScreens() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        list.layout(0, 0, 480, 2000);
        String labels = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            labels += ((MenuViewHolder) list.findViewHolderForAdapterPosition(i)).label.getText() + "|";
        }
        assertEquals("sampleStore WebAppInterface|푸시 토큰 복사|사진 촬영&편집|이미지 업로드&삭제|WebToAppInterface|PG 테스트 사이트|", labels);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("http://dev.samplestore.example/sample/sampleAppInterface",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(3333, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
