/*
 * Response of a single-image upload, where the file key holds one metadata record rather than a
 * list.
 */
package com.quadavel.android.petsbemall.webview.model;

import com.google.gson.annotations.SerializedName;

public class UploadSingleImageModel {

    @SerializedName("file")
    private ImageModel file;

    public ImageModel getFile() {
        return file;
    }
}
