/*
 * Response of a multi-image upload, where the file key holds a list of per-file metadata records.
 */
package com.quadavel.android.petsbemall.webview.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadMultiImageModel {

    @SerializedName("file")
    private List<ImageModel> file;

    public List<ImageModel> getFile() {
        return file;
    }
}
