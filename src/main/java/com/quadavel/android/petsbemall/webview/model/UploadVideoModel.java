/*
 * Gson fills these nested classes from the upload response JSON. Callers reach each video through
 * getResult().getContent(), and any step can be null when its key is missing.
 */
package com.quadavel.android.petsbemall.webview.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of a video upload: result wraps the uploaded videos. Every value is kept as a string,
 * numbers included.
 */
public class UploadVideoModel {

    /**
     * Each SerializedName string must match the server's JSON key; the Java field name itself can
     * change freely.
     */
    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }

    public class Result {
        /**
         * This holds the JSON array of uploaded videos: it is null when the key is absent and an
         * empty list for an empty array.
         */
        @SerializedName("content")
        private List<VideoModel> content;

        public List<VideoModel> getContent() {
            return content;
        }
    }

    public class VideoModel {
        @SerializedName("no")
        private String no;

        @SerializedName("video_id")
        private String video_id;

        @SerializedName("path")
        private String path;

        /**
         * The server's encoding status is kept as text exactly as sent; nothing here interprets or
         * converts it.
         */
        @SerializedName("encoding_state")
        private String encoding_state;

        @SerializedName("thumb_url")
        private String thumb_url;

        @SerializedName("thumb_video_url")
        private String thumb_video_url;

        public String getNo() {
            return no;
        }

        public String getVideo_id() {
            return video_id;
        }

        public String getPath() {
            return path;
        }

        public String getEncoding_state() {
            return encoding_state;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public String getThumb_video_url() {
            return thumb_video_url;
        }
    }
}
