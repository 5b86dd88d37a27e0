/*
 * Has the system crop activity crop an image into a new file in the app's pictures directory, then
 * asks the media scanner to index that file and shows it in imageView. Results 2222 and 3333 (a
 * picked image) both lead to cropImage, whose own result returns as 4444. photoUri is the crop
 * source and albumUri its output, while currentPhotoPath is the path createImageFile recorded for
 * that output, so it must point at the same file albumUri does. onCreate also lists a menu in a
 * RecyclerView, with this activity as the adapter's listener.
 */
package com.quadavel.android.petsbemall.main.controller.sample;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.menu.MenuAdapter;
import app.login.menu.MenuListener;

import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.main.controller.DetailActivity;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class TestActivity extends AppCompatActivity implements MenuListener {

    public ImageView imageView;
    public String currentPhotoPath;

    public Uri photoUri, albumUri;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request has no results and a single request one.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Reached only when the first permission was granted; the second result is read only
            // if the request asked for at least two.
            if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 2222:
                if (resultCode == Activity.RESULT_OK) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(null);
                    this.sendBroadcast(mediaScanIntent);

                    cropImage();

                } else {
                    Toast.makeText(TestActivity.this, "사진찍기를 취소하였습니다.", Toast.LENGTH_SHORT).show();
                }
                break;

            case 3333:
                // A pick result carries the chosen image as its data URI, which becomes the crop
                // source, while a fresh temp file becomes the crop output.
                if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                    try {
                        File albumFile;
                        albumFile = createImageFile();
                        photoUri = data.getData();
                        albumUri = Uri.fromFile(albumFile);
                        cropImage();
                    } catch (Exception e) {
                        // Any failure, such as the temp file not being creatable, is only logged
                        // and no crop starts.
                        Log.e("TAKE_ALBUM_SINGLE ERROR", e.toString());
                    }
                }
                break;

            case 4444:
                if (resultCode == Activity.RESULT_OK) {
                    Log.i("galleryAddPic", "Call");
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // currentPhotoPath holds the file createImageFile made for this crop, so the
                    // scan indexes the cropped image that albumUri also points to.
                    File f = new File(currentPhotoPath);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                    Toast.makeText(TestActivity.this, "사진이 앨범에 저장되었습니다.", Toast.LENGTH_SHORT).show();

                    imageView.setImageURI(albumUri);
                }
                break;

        }
    }


    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = null;
        // android.icu.text.SimpleDateFormat exists only from API 24; below that timeStamp stays
        // null and string concatenation gives the prefix "JPEG_null_".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        }
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts generated characters between prefix and suffix, so calls within
        // the same second still get distinct names; a null storageDir makes it use the default
        // temporary directory.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Keep the path for the media scan after cropping
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }


    public void cropImage() {
        Log.i("cropImage", "Call");
        Log.i("cropImage", "photoURI : " + photoUri + " / albumURI : " + albumUri);

        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // setFlags replaces any flags and addFlags then adds to them, so the crop activity gets
        // both read access to photoUri and write access to albumUri.
        cropIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        cropIntent.setDataAndType(photoUri, "image/*");
        cropIntent.putExtra("output", albumUri); // 크랍된 이미지를 해당 경로에 저장
        startActivityForResult(cropIntent, 4444);
    }

    public final void openDetail(String url) {
        Intent detailIntent = new Intent(this, DetailActivity.class);
        detailIntent.putExtra("url", url);
        startActivity(detailIntent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_main);

        imageView = findViewById(R.id.ivImage);

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The activity passes itself as the MenuListener the adapter reports to.
        MenuAdapter adapter = new MenuAdapter(this);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }
}
