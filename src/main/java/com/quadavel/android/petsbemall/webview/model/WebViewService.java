package com.quadavel.android.petsbemall.webview.model;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The encoding check goes to the video service, the click log to the log service.
 */
public interface WebViewService {

    /**
     * ids are the video ids saved as PETLOG_UPLOAD.
     */
    @GET("/v1/vod/encoding")
    Call<EncodingCheckModel> encodingCheck(@Query("ids") String ids);

    @FormUrlEncoded
    @POST("/ibrix/click")
    Call<IbrixModel> ibrixClick(@FieldMap Map<String, String> fields);
}
