package com.quadavel.android.petsbemall.webview.model;

import android.app.Activity;
import android.util.Log;

import c.i.a.a.b.net.NetworkUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Calls the web page's jobs make on the servers: the encoding check of uploaded videos and the
 * click log.
 */
public class WebViewProvider {

    /**
     * encoding_state of a video whose encoding has finished.
     */
    static final String ENCODED = "complete";

    /**
     * Told once per check: encoded when every video has finished encoding; nothingToWaitFor when
     * the service knows no video for the ids; both false while any video is still encoding or when
     * the check could not be made (the callers then try again later).
     */
    public interface EncodingCheckListener {
        void onResult(boolean encoded, boolean nothingToWaitFor);
    }

    public static void requestEncodingCheck(String ids, final EncodingCheckListener listener) {
        WebViewService service = NetworkUtils.createClient("https://vod.api.example").create(WebViewService.class);

        service.encodingCheck(ids).enqueue(new Callback<EncodingCheckModel>() {
            @Override
            public void onResponse(Call<EncodingCheckModel> call, Response<EncodingCheckModel> response) {
                EncodingCheckModel data = response.body();
                if (data == null) {
                    listener.onResult(false, false);
                    return;
                }

                List<EncodingCheckModel.EncodingModel> videos = data.getResult() != null ? data.getResult().getVideos() : null;
                if (videos == null || videos.isEmpty()) {
                    listener.onResult(false, true);
                    return;
                }

                for (EncodingCheckModel.EncodingModel video : videos) {
                    if (!ENCODED.equals(video.getEncoding_state())) {
                        listener.onResult(false, false);
                        return;
                    }
                }
                listener.onResult(true, false);
            }

            @Override
            public void onFailure(Call<EncodingCheckModel> call, Throwable t) {
                listener.onResult(false, false);
            }
        });
    }

    /**
     * Posts one click log with the page's parameters; the answer's STATUS is only logged.
     */
    public static void reqeustIbrix(Activity activity, String mbrNo, String section, String contentId, String action,
                                    String elementId, String keyword, String url, String targetUrl, String timestamp,
                                    String index, String agent, String lttd, String litd,
                                    String prclAddr, String roadAddr, String postNoNew) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("mbr_no", mbrNo);
        fields.put("section", section);
        fields.put("content_id", contentId);
        fields.put("action", action);
        fields.put("element_id", elementId);
        fields.put("keyword", keyword);
        fields.put("url", url);
        fields.put("target_url", targetUrl);
        fields.put("timestamp", timestamp);
        fields.put("index", index);
        fields.put("agent", agent);
        fields.put("lttd", lttd);
        fields.put("litd", litd);
        fields.put("prclAddr", prclAddr);
        fields.put("roadAddr", roadAddr);
        fields.put("postNoNew", postNoNew);

        WebViewService service = NetworkUtils.createClient("https://log.api.example").create(WebViewService.class);
        service.ibrixClick(fields).enqueue(new Callback<IbrixModel>() {
            @Override
            public void onResponse(Call<IbrixModel> call, Response<IbrixModel> response) {
                IbrixModel data = response.body();
                if (data != null && data.STATUS != null) {
                    Log.d("reqeustIbrix", data.STATUS.API_NAME + " " + data.STATUS.CODE + " " + data.STATUS.MESSAGE);
                }
            }

            @Override
            public void onFailure(Call<IbrixModel> call, Throwable t) {
                Log.e("reqeustIbrix", "click log failed", t);
            }
        });
    }
}
