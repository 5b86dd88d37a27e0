/*
 * Gson mapping of an encoding-state response. It carries top-level ids, message, code and result
 * count, plus a nested result that holds a list of videos, each giving only its encoding state.
 * Gson fills the fields through the SerializedName keys, so renaming a Java field is harmless but
 * changing a key string breaks the mapping.
 */
package com.quadavel.android.petsbemall.webview.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EncodingCheckModel {

    @SerializedName("ids")
    private String ids;

    @SerializedName("message")
    private String message;

    @SerializedName("code")
    private int code;

    @SerializedName("result_cnt")
    private int result_cnt;

    public class EncodingResult {
        @SerializedName("videos")
        public List<EncodingModel> videos;

        public List<EncodingModel> getVideos() {
            return videos;
        }
    }

    /**
     * Null when the JSON has no result key, and its video list can be null too, so a caller
     * reading getResult().getVideos() must check both levels.
     */
    @SerializedName("result")
    private EncodingResult result;

    public class EncodingModel {
        @SerializedName("encoding_state")
        private String encoding_state;

        public String getEncoding_state() {
            return encoding_state;
        }
    }

    public int getCode() {
        return code;
    }

    public EncodingResult getResult() {
        return result;
    }

    public int getResult_cnt() {
        return result_cnt;
    }

    public String getIds() {
        return ids;
    }

    public String getMessage() {
        return message;
    }
}
