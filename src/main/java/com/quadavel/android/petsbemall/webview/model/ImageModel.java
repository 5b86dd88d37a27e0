package com.quadavel.android.petsbemall.webview.model;

import c.e.d.v.b;

/**
 * One uploaded file as described back by an image upload response.
 */
public class ImageModel {

    @b("fileName")
    private String fileName;

    @b("filePath")
    private String filePath;

    @b("fileType")
    private String fileType;

    /**
     * Integer rather than int, so it can be null; the JSON conversion then drops the key.
     */
    @b("fileSize")
    private Integer fileSize;

    @b("fileExe")
    private String fileExe;

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public Integer getFileSize() {
        return fileSize;
    }

    public String getFileExe() {
        return fileExe;
    }
}
