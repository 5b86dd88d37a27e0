/*
 * Gson mapping of one uploaded file's metadata as the upload endpoint returns it. UploadProvider
 * copies all five values, under the same key names, into a JSON object for its listener.
 */
package com.quadavel.android.petsbemall.webview.model;

import com.google.gson.annotations.SerializedName;

public class ImageModel {

    @SerializedName("fileName")
    private String fileName;

    @SerializedName("filePath")
    private String filePath;

    @SerializedName("fileType")
    private String fileType;

    /**
     * Boxed Integer, so a missing fileSize stays null instead of becoming 0.
     */
    @SerializedName("fileSize")
    private Integer fileSize;

    @SerializedName("fileExe")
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
