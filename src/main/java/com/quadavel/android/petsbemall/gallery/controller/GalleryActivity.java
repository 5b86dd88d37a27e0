package com.quadavel.android.petsbemall.gallery.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.GalleryAdapter;
import app.gallery.gesture.GalleryGestureListener;

import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.camera.controller.CropActiviy;
import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;
import com.quadavel.android.petsbemall.gallery.model.GalleryManager;
import com.quadavel.android.petsbemall.gallery.model.GalleryManagerListener;
import com.quadavel.android.petsbemall.gallery.model.GalleryModel;

import java.util.ArrayList;

/**
 * Media picker opened by the web page after GalleryInfo is set. Each pick is sent to the page's
 * preview as it is made, except in photo-edit mode, where the confirm button opens the crop screen
 * and the edited copy is sent; leaving without confirming restores the selection the picker opened
 * with.
 */
public class GalleryActivity extends AppCompatActivity implements GalleryManagerListener, View.OnClickListener {
    // Result code of the camera, crop and video screens when they have added new media.
    public static final int RESULT_MEDIA_ADDED = 905;

    public TextView titleView;
    public FrameLayout galleryLayout;
    public RecyclerView recyclerView;
    public GalleryAdapter adapter;
    public GalleryManager galleryManager;
    public GestureDetector gestureDetector;
    public boolean confirmed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        titleView = findViewById(R.id.tvGalleryTitle);
        galleryLayout = findViewById(R.id.galleryLayout);
        recyclerView = findViewById(R.id.rvGallery);

        adapter = new GalleryAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        // 상단 바를 끌어 갤러리 창을 올리고 내린다
        gestureDetector = new GestureDetector(this, new GalleryGestureListener(this));
        findViewById(R.id.layoutGalleryHeader).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        findViewById(R.id.btnGalleryClose).setOnClickListener(this);
        findViewById(R.id.btnGalleryConfirm).setOnClickListener(this);

        galleryManager = new GalleryManager(this);
        updateTitle();
        loadGallery();
    }

    /**
     * "V" lists videos, "PV" photos and videos, anything else photos.
     */
    public void loadGallery() {
        String galleryType = GalleryInfo.shared().getGalleryType();
        if ("V".equals(galleryType)) {
            galleryManager.loadVideo(this);
        } else if ("PV".equals(galleryType)) {
            galleryManager.loadImageAndVideo(this);
        } else {
            galleryManager.loadImage(this);
        }
    }

    @Override
    public void loadMedia(ArrayList<GalleryModel> list) {
        adapter.items = list == null ? new ArrayList<GalleryModel>() : list;
        adapter.notifyDataSetChanged();
    }

    /**
     * Same titles as the cells set: the title alone, "(1/1)" with a video, else the photo count
     * against maxCount.
     */
    public void updateTitle() {
        GalleryInfo info = GalleryInfo.shared();
        if (info.getSelectedCount() == 0) {
            titleView.setText(info.getTitle());
            return;
        }
        for (GalleryModel model : info.mSelectedMediaList) {
            if (model != null && "V".equals(model.getMediaType())) {
                titleView.setText(String.format("%s (1/1)", info.getTitle()));
                return;
            }
        }
        titleView.setText(String.format("%s (%d/%d)", info.getTitle(), info.getSelectedCount(), info.getMaxCount()));
    }

    @Override
    public void onClick(View v) {
        GalleryInfo info = GalleryInfo.shared();
        if (v.getId() == R.id.btnGalleryConfirm && "Y".equals(info.getUsePhotoEdit()) && info.getSelectedCount() > 0) {
            // 사진 편집 모드: 고른 사진을 편집 화면으로 열고, 편집본이 미리보기로 간다
            GalleryModel pick = info.mSelectedMediaList.get(0);
            Intent intent = new Intent(this, CropActiviy.class);
            intent.putExtra("IMAGE_FORMAT", pick.getMimeType().indexOf("png") > -1 ? "png" : "jpg");
            intent.putExtra("CROP_URI", Uri.parse(pick.mPath));
            intent.putExtra("NEW_PATH", true);
            startActivityForResult(intent, 905);
            return;
        }
        if (v.getId() == R.id.btnGalleryConfirm) {
            confirmed = true;
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera path has saved, selected and previewed the new media: list it. In photo-edit
        // mode the saved edit was the pick's send, so the gallery closes with it.
        if (requestCode == 905 && resultCode == RESULT_MEDIA_ADDED && "Y".equals(GalleryInfo.shared().getUsePhotoEdit())) {
            confirmed = true;
            finish();
        } else if (requestCode == 905 && resultCode == RESULT_MEDIA_ADDED) {
            updateTitle();
            loadGallery();
        }
    }

    @Override
    public void finish() {
        // 선택 완료 없이 닫으면 열 때의 선택으로 되돌린다
        if (!confirmed) {
            GalleryInfo.shared().swapData();
        }
        super.finish();
    }
}
