package com.quadavel.android.petsbemall.webview.model;

import c.e.d.v.b;

import java.util.List;

/**
 * Multi-image upload response: a list of files, where the single-image variant has one.
 */
public class UploadMultiImageModel {

    @b("file")
    private List<ImageModel> file;

    public List<ImageModel> getFile() {
        return file;
    }
}
