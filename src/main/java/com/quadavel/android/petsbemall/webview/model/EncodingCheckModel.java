package com.quadavel.android.petsbemall.webview.model;

import c.e.d.v.b;

import java.util.List;

/**
 * Response of an encoding check; result wraps the list of videos, each carrying only its encoding
 * state.
 */
public class EncodingCheckModel {

    @b("ids")
    private String ids;

    @b("message")
    private String message;

    @b("code")
    private int code;

    @b("result_cnt")
    private int result_cnt;

    /**
     * Non-static inner class, so each instance belongs to an enclosing EncodingCheckModel.
     */
    public class EncodingResult {
        @b("videos")
        public List<EncodingModel> videos;

        public List<EncodingModel> getVideos() {
            return videos;
        }
    }

    @b("result")
    private EncodingResult result;

    public class EncodingModel {
        @b("encoding_state")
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
