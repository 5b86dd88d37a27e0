/*
 * Uploads gallery items as multipart HTTP requests and reports the outcome through an
 * UploadListener. Each public upload method builds a Retrofit client with a progress callback. On
 * a new thread it then assembles the text and file parts, stores the Call in a static field and
 * enqueues it. The callbacks turn the parsed response model into a JSONArray for the listener. The
 * static call fields let cancelRequest abort an in-flight upload from elsewhere, and a cancelled
 * call skips the failure report.
 */
package com.quadavel.android.petsbemall.webview.model;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;

import common.util.AppUtils;
import c.i.a.a.b.net.CryptoUtils;
import c.i.a.a.b.net.NetworkUtils;
import c.i.a.a.b.net.ProgressListener;

import com.quadavel.android.petsbemall.gallery.model.GalleryModel;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadProvider {

    /**
     * Holds the last enqueued call of each kind, assigned on the worker thread and read by
     * cancelRequest. A newer upload of the same kind overwrites the reference, so only the latest
     * one can be cancelled.
     */
    static Call<UploadVideoModel> mVideoCall;

    static Call<UploadSingleImageModel> mSingleImageCall;

    static Call<UploadMultiImageModel> mMultiImageCall;

    /**
     * Video descriptor, set by makeVideoFile and read by the anonymous request body both for its
     * length and when the body is written.
     */
    public static AssetFileDescriptor fd;

    /**
     * Cancels each stored call that exists, then nulls all three. A cancelled Retrofit call still
     * reaches onFailure, with isCanceled true, which the callbacks below use to stay silent.
     */
    public static void cancelRequest() {
        if (mSingleImageCall != null)
            mSingleImageCall.cancel();

        if (mMultiImageCall != null)
            mMultiImageCall.cancel();

        if (mVideoCall != null)
            mVideoCall.cancel();

        clearCallInfo();
    }

    /**
     * Drops the references without cancelling anything. cancelRequest calls it after cancelling.
     */
    public static void clearCallInfo() {
        mSingleImageCall = null;
        mMultiImageCall = null;
        mVideoCall = null;
    }

    /**
     * Listener contract: state means success, type is "I" for images and "V" for video, and result
     * is the metadata array, or null on failure. onProgress gets a whole percentage, or 0 when the
     * total length is unknown.
     */
    public interface UploadListener {
        void onResult(boolean state, String type, JSONArray result);
        void onProgress(int percentage);
    }

    /**
     * Builds the text parts shared by both image endpoints. uploadType is fixed to image, and
     * prefixPath is passed through unchanged.
     */
    static Map<String, RequestBody> makeParams(String prefixPath) {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("uploadType", RequestBody.create(MediaType.parse("text/plain") , "image"));
        map.put("prefixPath", RequestBody.create(MediaType.parse("text/plain") , prefixPath));

        return map;
    }

    /**
     * Builds the text parts for the video endpoint: the three caller values plus iv_key, which is
     * CryptoUtils.encryptAes applied to clientTag.
     */
    static Map<String, RequestBody> makeVideoParams(String uploadFieldName, String channelId, String playlistId) {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("upload_field_name", RequestBody.create(MediaType.parse("text/plain") , uploadFieldName));
        map.put("channel_id", RequestBody.create(MediaType.parse("text/plain") , channelId));
        map.put("playlist_id", RequestBody.create(MediaType.parse("text/plain") , playlistId));
        // If encryption throws, the exception is only printed and ivKey stays null, but iv_key is
        // still put into the map, empty (a request body cannot be made of null).
        String ivKey = null;
        try {
            ivKey = CryptoUtils.encryptAes(CryptoUtils.clientTag, "YOUR_ENCRYPTION_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("iv_key", RequestBody.create(MediaType.parse("text/plain") , ivKey != null ? ivKey : ""));

        return map;
    }

    /**
     * Turns each selected item into a file part by reading its content URI fully into a byte
     * array. An item that fails to open or read is skipped, so the returned list can be shorter
     * than the selection, or empty.
     */
    static List<MultipartBody.Part> makeFiles(Activity context, List<GalleryModel> selectedItemList) {
        List<MultipartBody.Part> files = new ArrayList<>();

        // Advanced only when a part is added, so the indices stay consecutive even when an earlier
        // item was skipped.
        int index = 0;
        for (GalleryModel item : selectedItemList){
            try {
                // Read the whole file into memory
                ContentResolver cr = context.getContentResolver();
                InputStream inputStream = cr.openInputStream(Uri.parse(item.mPath));
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];

                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                inputStream.close();

                byte[] byteArray = byteBuffer.toByteArray();
                byteBuffer.close();

                // Picks the extension by substring match on the MIME type. For example, image/png
                // gives .png and image/gif gives .gif, while image/webp or any other type falls
                // through to .jpg.
                String ext = ".jpg";
                if (item.getMimeType().indexOf("png") > -1){
                    ext = ".png";
                }
                else if (item.getMimeType().indexOf("gif") > -1){
                    ext = ".gif";
                }

                String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis()) + ext;
                // The part's filename is the path NetworkUtils returns for this timestamp name.
                // Android 10 (Q) and later use createDownloadFile; older versions use
                // createCameraFile.
                String path =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? NetworkUtils.createDownloadFile(fileName) : NetworkUtils.createCameraFile(fileName);


                // With several items the parts are named file[0], file[1] and so on, and a single
                // item is sent as plain file. The choice uses the selection size, not the number
                // of parts read, so if one of two items fails, the lone part is still named
                // file[0].
                if (selectedItemList.size() > 1){
                    files.add(MultipartBody.Part.createFormData("file[" + (index++) + "]", path, RequestBody.create(byteArray, MediaType.parse("multipart/form-data"))));
                }
                else{
                    files.add(MultipartBody.Part.createFormData("file", path, RequestBody.create(byteArray, MediaType.parse("multipart/form-data"))));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return files;
    }

    /**
     * Returns a part named upload_vod whose body streams from the descriptor. It returns null if
     * the URI cannot be found or the resolver gives no descriptor; uploadVideo checks for that
     * null.
     */
    static MultipartBody.Part makeVideoFile(Activity context, GalleryModel item) {
        MultipartBody.Part file = null;

        try {
            fd = context.getContentResolver().openAssetFileDescriptor(Uri.parse(item.mPath), "r");
            // The content type is looked up once here and captured by the body below.
            final String contentType = context.getContentResolver().getType(Uri.parse(item.mPath));
            if (fd != null) {
                // Streams the video from the file descriptor instead of loading it into memory
                RequestBody fileBody = new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return MediaType.parse(contentType);
                    }

                    @Override
                    public long contentLength() {
                        // AssetFileDescriptor.getLength returns -1 (UNKNOWN_LENGTH) when the size
                        // is not known. The progress callbacks treat -1 as 0%.
                        return fd.getLength();
                    }

                    @Override
                    public void writeTo(BufferedSink source) throws IOException {
                        // The try-with-resources closes the stream once the copy into the sink
                        // finishes or throws.
                        try (InputStream is = fd.createInputStream()) {
                            source.writeAll(Okio.buffer(Okio.source(is)));
                        }
                    }
                };
                // The name always ends in .mp4, whatever the resolver reported as the content
                // type.
                String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis()) + ".mp4";
                String path =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? NetworkUtils.createDownloadFile(fileName) : NetworkUtils.createCameraFile(fileName);
                file = MultipartBody.Part.createFormData("upload_vod", path, fileBody);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Copies each returned file record into a JSONObject with the same five keys. A null body or
     * null file list gives an empty array. One JSONException abandons the rest of the list but
     * keeps the records already added.
     */
    static JSONArray makeMultiImageDataToJsonObject(UploadMultiImageModel data) {
        JSONArray jsonArray = new JSONArray();

        if (data != null && data.getFile() != null) {
            try {
                for (ImageModel file : data.getFile()) {
                    JSONObject object = new JSONObject();
                    object.put("fileExe", file.getFileExe());
                    object.put("fileName", file.getFileName());
                    object.put("filePath", file.getFilePath());
                    object.put("fileSize", file.getFileSize());
                    object.put("fileType", file.getFileType());

                    jsonArray.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

    /**
     * Same mapping for a single record, wrapped in a one-element array so the listener gets the
     * same shape for single and multiple uploads.
     */
    static JSONArray makeSingleImageDataToJsonObject(UploadSingleImageModel data) {
        JSONArray jsonArray = new JSONArray();

        if (data != null && data.getFile() != null) {
            try {
                ImageModel file = data.getFile();
                JSONObject object = new JSONObject();
                object.put("fileExe", file.getFileExe());
                object.put("fileName", file.getFileName());
                object.put("filePath", file.getFilePath());
                object.put("fileSize", file.getFileSize());
                object.put("fileType", file.getFileType());

                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

    /**
     * Maps each video in result.content to six keys, and any missing level gives an empty array.
     * Unlike the image helpers, the try sits inside the loop, so a record that throws is skipped
     * and later ones are still added.
     */
    static JSONArray makeVideoDataToJsonObject(UploadVideoModel data) {
        JSONArray jsonArray = new JSONArray();

        if (data != null && data.getResult() != null && data.getResult().getContent() != null && data.getResult().getContent().size() > 0) {
            for (UploadVideoModel.VideoModel video : data.getResult().getContent()) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("no", video.getNo());
                    object.put("video_id", video.getVideo_id());
                    object.put("path", video.getPath());
                    object.put("encoding_state", video.getEncoding_state());
                    object.put("thumb_url", video.getThumb_url());
                    object.put("thumb_video_url", video.getThumb_video_url());

                    jsonArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonArray;
    }

    /**
     * Builds a client whose progress callback turns bytes into a percentage, then reads and sends
     * the files on a separate thread.
     */
    public static void uploadSingleImages(Activity context, String prefixPath, List<GalleryModel> selectedItemList, boolean isProgressBar, UploadListener listener) {
        UploadService uploadService = NetworkUtils.createUploadClient("https://api.example", new ProgressListener() {
            @Override
            public void update(long bytesWritten, long contentLength) {
                if (contentLength != -1) {
                    // For example, 250000 of 1000000 bytes gives 100*250000/1000000 = 25. The
                    // product is computed in long before the cast to int.
                    int percentage = (int) (100 * bytesWritten / contentLength);
                    listener.onProgress(percentage);
                } else {
                    // A length of -1 means the total is unknown, so progress is reported as 0.
                    listener.onProgress(0);
                }
            }
        }).create(UploadService.class);

        // makeFiles reads every selected file completely into memory, so that work runs on this
        // new thread rather than the caller's.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The call is stored before enqueue so that cancelRequest can reach it. A cancel
                // issued before this line finds nothing to cancel.
                mSingleImageCall = uploadService.uploadSingleImage(makeParams(prefixPath), makeFiles(context, selectedItemList));
                mSingleImageCall.enqueue(new Callback<UploadSingleImageModel>() {
                    @Override
                    public void onResponse(Call<UploadSingleImageModel> call, Response<UploadSingleImageModel> response) {
                        // NetworkUtils.clearDownloads runs on both the success and the failure
                        // path.
                        NetworkUtils.clearDownloads();
                        // Any HTTP response counts as success here, including an error status.
                        // Retrofit then gives a null body, and the listener receives an empty
                        // array.
                        listener.onResult(true, "I", makeSingleImageDataToJsonObject(response.body()));
                    }

                    @Override
                    public void onFailure(Call<UploadSingleImageModel> call, Throwable t) {
                        // A cancelled upload ends silently, with no dialog and no onResult.
                        if (call.isCanceled()) {
                            return;
                        }

                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The failure dialog appears only when isProgressBar is false, but
                                // the listener is told in both cases.
                                if (!isProgressBar) {
                                    AppUtils.showMessage(context, "사진 등록에 실패했습니다. 다시 시도해 주세요.", "확인", null);
                                }
                                NetworkUtils.clearDownloads();
                                listener.onResult(false, "I", null);
                            }
                        });
                    }
                });
            }
        });

        thread.start();


    }

    /**
     * Follows the same flow as uploadSingleImages, but parses the response as a list and converts
     * it with the multi-image helper.
     */
    public static void uploadMultiImages(Activity context, String prefixPath, List<GalleryModel> selectedItemList, boolean isProgressBar, UploadListener listener) {
        UploadService uploadService = NetworkUtils.createUploadClient("https://api.example", new ProgressListener() {
            @Override
            public void update(long bytesWritten, long contentLength) {
                if (contentLength != -1) {
                    int percentage = (int) (100 * bytesWritten / contentLength);
                    listener.onProgress(percentage);
                } else {
                    listener.onProgress(0);
                }
            }
        }).create(UploadService.class);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mMultiImageCall = uploadService.uploadMultiImage(makeParams(prefixPath), makeFiles(context, selectedItemList));
                mMultiImageCall.enqueue(new Callback<UploadMultiImageModel>() {
                    @Override
                    public void onResponse(Call<UploadMultiImageModel> call, Response<UploadMultiImageModel> response) {
                        NetworkUtils.clearDownloads();
                        listener.onResult(true, "I", makeMultiImageDataToJsonObject(response.body()));
                    }

                    @Override
                    public void onFailure(Call<UploadMultiImageModel> call, Throwable t) {
                        if (call.isCanceled()) {
                            return;
                        }

                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isProgressBar) {
                                    AppUtils.showMessage(context, "사진 등록에 실패했습니다. 다시 시도해 주세요.", "확인", null);
                                }
                                NetworkUtils.clearDownloads();
                                listener.onResult(false, "I", null);
                            }
                        });
                    }

                });
            }
        });

        thread.start();
    }

    /**
     * Video flow against a separate base URL. The file part is built on the worker thread; if it
     * cannot be made, failure is reported without any network call.
     */
    public static void uploadVideo(Activity context, String uploadFieldName, String channelId, String playlistId, GalleryModel selectedItem, boolean isProgressBar, UploadListener listener) {
        UploadService uploadService = NetworkUtils.createUploadClient("https://vod.api.example", new ProgressListener() {
            @Override
            public void update(long bytesWritten, long contentLength) {
                if (contentLength != -1) {
                    int percentage = (int) (100 * bytesWritten / contentLength);
                    listener.onProgress(percentage);
                } else {
                    listener.onProgress(0);
                }
            }
        }).create(UploadService.class);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                MultipartBody.Part selectedVideoFile = makeVideoFile(context, selectedItem);
                if (selectedVideoFile == null) {
                    // Reported directly from the worker thread, not posted to the UI thread as the
                    // onFailure path is.
                    listener.onResult(false, "V", null);
                } else {
                    mVideoCall = uploadService.uploadVideo(makeVideoParams(uploadFieldName, channelId, playlistId), selectedVideoFile);
                    mVideoCall.enqueue(new Callback<UploadVideoModel>() {
                        @Override
                        public void onResponse(Call<UploadVideoModel> call, Response<UploadVideoModel> response) {
                            // Unlike the image uploads, a null body, such as from an error status,
                            // is reported as a failure.
                            if (response.body() != null) {
                                listener.onResult(true, "V", makeVideoDataToJsonObject(response.body()));
                            } else {
                                listener.onResult(false, "V", null);
                            }
                            NetworkUtils.clearDownloads();
                        }

                        @Override
                        public void onFailure(Call<UploadVideoModel> call, Throwable t) {
                            if (call.isCanceled()) {
                                return;
                            }

                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Video failures show no dialog, whatever isProgressBar is.
                                    // clearDownloads runs after the listener here, the reverse of
                                    // the order on the image paths.
                                    listener.onResult(false, "V", null);
                                    NetworkUtils.clearDownloads();
                                }
                            });
                        }
                    });
                }

            }
        });

        thread.start();
    }
}
