/*
 * Retrofit interface for the three multipart uploads, with the base URL supplied by the client
 * that creates it. Both image methods post to the same path and differ only in the response type
 * they declare: a single object or a list.
 */
package com.quadavel.android.petsbemall.webview.model;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import java.util.List;
import java.util.Map;

public interface UploadService {

    @Multipart
    @POST("/common/fileUploadResult")
    Call<UploadSingleImageModel> uploadSingleImage(@PartMap Map<String, RequestBody> params,
                            @Part List<MultipartBody.Part> part);

    @Multipart
    @POST("/common/fileUploadResult")
    Call<UploadMultiImageModel> uploadMultiImage(@PartMap Map<String, RequestBody> params,
            @Part List<MultipartBody.Part> part);

    /**
     * Takes exactly one file part, not a list, and its text parts come from makeVideoParams.
     */
    @Multipart
    @POST("/v1/vod/upload")
    Call<UploadVideoModel> uploadVideo(@PartMap Map<String, RequestBody> params,
            @Part MultipartBody.Part part);
}
