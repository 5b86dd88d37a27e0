package com.quadavel.android.petsbemall.webview.model;

import c.e.d.v.b;

/**
 * Single-image upload response holding one file; the multi-image variant holds a list.
 */
public class UploadSingleImageModel {

    @b("file")
    private ImageModel file;

    public ImageModel getFile() {
        return file;
    }
}
