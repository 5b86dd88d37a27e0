/*
 * Crops an image handed in by intent extras and stores the result as a media item. onCreate
 * resolves the source from CROP_URI or CROP_PATH, reads the WEB_EDIT, NEW_PATH and IMAGE_FORMAT
 * options and sets the frame ratio from GalleryInfo's edit type. Tapping confirm picks a
 * destination by API level and NEW_PATH and asks CropIwaView to crop into it, which later calls
 * onCroppedRegionSaved or onError. On Q and up a saved content Uri is finished in MediaStore and
 * announced by a local broadcast; otherwise the saved file goes to a media scanner.
 */
package com.quadavel.android.petsbemall.camera.controller;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.util.AppUtils;
import c.i.a.a.b.net.NetworkUtils;
import quadavel.camera.listener.CropMediaScannerClient;
import quadavel.camera.listener.CropSavedRunnable;

import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;
import com.quadavel.android.petsbemall.gallery.model.GalleryManager;
import com.quadavel.android.petsbemall.gallery.model.GalleryModel;
import com.steelkiwi.cropiwa.AspectRatio;
import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.config.CropIwaImageConfig;
import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class CropActiviy extends AppCompatActivity implements View.OnClickListener,
        CropIwaView.CropSaveCompleteListener,
        CropIwaView.ErrorListener {

    public CropIwaView cropView;
    public Uri sourceUri = null;

    static public final int defaultResultCode = Activity.RESULT_CANCELED;

    /**
     * Defaults to jpg and may be replaced by IMAGE_FORMAT; only the exact value "png" selects PNG
     * compression and anything else saves as JPEG, while the same string also serves as the file
     * extension below Q, the argument to insertMediaUri and the key for the MIME lookup.
     */
    public String imageFormat = "jpg";

    public MediaScannerConnection mediaScanner;
    /**
     * Read from NEW_PATH and consulted only on Q and up: false overwrites sourceUri, true writes
     * to a fresh Uri from insertMediaUri.
     */
    public boolean saveToNewPath = false;
    public Uri savedUri = null;
    public boolean webEdit = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnEditConfirm) {
            // A confirm tap made while a gesture is still on the crop view is ignored, so no crop
            // starts mid-drag.
            if (!cropView.isTouching()) {
                // Formatted as yyyyMMdd_HHmmss from the current time; it names the output only in
                // the branch below Q, followed by a dot and imageFormat.
                final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (saveToNewPath == false) {
                        // overwrite the source image
                        this.cropView.crop(new CropIwaSaveConfig.Builder(this.sourceUri)
                                .setCompressFormat(imageFormat.equals("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG)
                                .setQuality(100)
                                .build());
                    } else {
                        this.savedUri = NetworkUtils.insertMediaUri(this, imageFormat);
                        this.cropView.crop(new CropIwaSaveConfig.Builder(this.savedUri)
                                .setCompressFormat(imageFormat.equals("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG)
                                .setQuality(100)
                                .build());
                    }
                } else {
                    // Below Q the crop goes to a new camera file whatever NEW_PATH says, and its
                    // file Uri later takes the scanner branch of onCroppedRegionSaved.
                    String path = NetworkUtils.createCameraFile(timeStamp + "." + imageFormat);
                    this.cropView.crop(new CropIwaSaveConfig.Builder(Uri.fromFile(new File(path)))
                            .setCompressFormat(imageFormat.equals("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG)
                            .setQuality(100)
                            .build());
                }
                cropView.setCropSaveCompleteListener(this);
                cropView.setErrorListener(this);
            }
        } else if (v.getId() == R.id.layoutClose) {
            setResult(906);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.sourceUri = null;
        // CROP_URI wins when both extras are present; CROP_PATH is turned into a file Uri.
        if (getIntent() != null) {
            if (getIntent().hasExtra("CROP_URI")) {
                this.sourceUri = getIntent().getParcelableExtra("CROP_URI");
            } else if (getIntent().hasExtra("CROP_PATH")) {
                String path = getIntent().getStringExtra("CROP_PATH");
                this.sourceUri = Uri.fromFile(new File(path));
            }
        }

        // Without a source the activity ends before setContentView, so no view or listener is set
        // up.
        if (this.sourceUri == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_crop_activiy);
        if (getIntent() != null) {
            if (getIntent().hasExtra("WEB_EDIT")) {
                this.webEdit = getIntent().getBooleanExtra("WEB_EDIT", false);
            }

            if (getIntent().hasExtra("NEW_PATH")) {
               this.saveToNewPath = getIntent().getBooleanExtra("NEW_PATH", false);
            }

            if (getIntent().hasExtra("IMAGE_FORMAT")) {
                this.imageFormat = getIntent().getStringExtra("IMAGE_FORMAT");
            }
        }

        cropView = this.findViewById(R.id.vCrop);
        cropView.setImageUri(this.sourceUri);
        findViewById(R.id.layoutClose).setOnClickListener(this);
        findViewById(R.id.btnEditConfirm).setOnClickListener(this);

        // 이미지 자르기 영역 및 비율 설정
        CropIwaOverlayConfig overlayConfig = null;
        // Edit type "S" gets a square 1:1 frame at the overlay's default scale; every other type,
        // null included, gets a 3:4 frame at crop scale 0.7.
        if ("S".equals(GalleryInfo.shared().getEditType())) {
            overlayConfig = cropView.configureOverlay().setAspectRatio(new AspectRatio(1, 1));
        }
        else {
            overlayConfig = cropView.configureOverlay().setCropScale(0.7f)
                    .setAspectRatio(new AspectRatio(3, 4));
        }

        overlayConfig.apply();

        // 이미지 비율 설정
        float initialScale = 0.01f;
        // The image starts at scale 0.01 and may shrink to 0.001, with pinch scaling and dragging
        // enabled; apply commits these settings to the view.
        CropIwaImageConfig imageConfig = cropView.configureImage()
                .setScale(initialScale)
                .setMinScale(0.001f)
                .setImageScaleEnabled(true)
                .setImageTranslationEnabled(true);
        imageConfig.apply();
    }

    @Override
    public void onCroppedRegionSaved(Uri uri) {
        // A file Uri (the CROP_PATH source overwritten) has no MediaStore row to update, so it
        // is scanned as below Q.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // The entry keeps its display name: the source's own, or the one insertMediaUri gave.
            ContentValues values = new ContentValues();
            // The MIME type follows the extension, so jpg gives image/jpeg and png gives
            // image/png.
            values.put(MediaStore.Images.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(imageFormat));
            values.put(MediaStore.Images.Media.IS_PENDING, 1);

            ContentResolver resolver = this.getContentResolver();
            try {
                ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "rw", null);
                // On a null descriptor the method shows a message and returns before any update,
                // so the row is never flagged pending and no broadcast is sent.
                if (pfd == null) {
                    AppUtils.showMessage(this, "사진 저장에 실패했습니다.");
                    return;
                } else {
                    resolver.update(uri, values, null, null);
                    pfd.close();
                }
            } catch (IOException e) {
                // An IOException is only logged; the flow still clears IS_PENDING and broadcasts.
                e.printStackTrace();
            }

            // Clearing values leaves only IS_PENDING 0 in the second update, so the MIME type is
            // written once.
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(uri, values, null, null);

            if (this.webEdit == true) {
                // The model is looked up by the Uri's last path segment; on the web-edit path it
                // is only broadcast, not added to GalleryInfo.
                GalleryModel model = GalleryManager.getImageToGalleryModel(this, uri.getLastPathSegment());
                Intent intent = new Intent("EDIT_BROADCAST_FILTER");
                intent.putExtra("MODEL", model);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                GalleryModel model = GalleryManager.getImageToGalleryModel(this, uri.getLastPathSegment());
                GalleryInfo.shared().addMediaInfo(model);
                Intent intent = new Intent("PREVIEW_BROADCAST_FILTER");
                intent.putExtra("GALLERY_TYPE", "A");
                intent.putExtra("GALLERY_MODEL", model);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }

            // CropSavedRunnable gets this activity and runs on the UI thread after both updates
            // and the broadcast.
            runOnUiThread(new CropSavedRunnable(this));
        } else {
            // Below Q, or for a file Uri, the saved file is scanned through CropMediaScannerClient;
            // a null path skips the scan.
            String path = uri.getPath();
            if (path != null) {
                // The connection is kept in mediaScanner so it outlives this call; the scanner
                // client gets this activity and the saved path.
                mediaScanner = new MediaScannerConnection(this, new CropMediaScannerClient(this, path));
                mediaScanner.connect();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // CropIwa error
        final Toast toast = Toast.makeText(this,
                "사진 편집에 실패했어요",
                Toast.LENGTH_SHORT);
        // Only a short toast is shown; the activity stays open and the confirm button still works.
        toast.show();
    }
}
