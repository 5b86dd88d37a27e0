package com.quadavel.android.petsbemall.webview.model;

import h.c0;
import h.i0;

import j.d_2;
import j.h0.l;
import j.h0.o;
import j.h0.q;
import j.h0.r;

import java.util.List;
import java.util.Map;

/**
 * Both image methods use the same path and differ only in the response model; the video method
 * sends one part to its own path.
 */
public interface UploadService {

    @l
    @o("/common/fileUploadResult")
    d_2<UploadSingleImageModel> uploadSingleImage(@r Map<String, i0> params,
                            @q List<c0.c_2> part);

    @l
    @o("/common/fileUploadResult")
    d_2<UploadMultiImageModel> uploadMultiImage(@r Map<String, i0> params,
            @q List<c0.c_2> part);

    @l
    @o("/v1/vod/upload")
    d_2<UploadVideoModel> uploadVideo(@r Map<String, i0> params,
            @q c0.c_2 part);
}
