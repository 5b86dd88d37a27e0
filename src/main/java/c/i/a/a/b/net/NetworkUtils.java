package c.i.a.a.b.net;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import common.util.AppUtils;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared network, location and file state of the app, and the builders of its API clients.
 */
public class NetworkUtils {

    /**
     * The main site. Like every base URL handed to {@link #baseUrl}, it can be pointed at another
     * server with a system property.
     */
    public static final String MAIN_SITE = "https://webshop.example";

    // Last location from the application's location updates.
    public static Location lastLocation;

    // Values the page stores with one call and loads with another.
    public static Map<String, String> requestCache = new HashMap<>();

    // Names of the page's JavaScript callbacks, kept between the request and the answer.
    public static String encodingCompleteCallback = "";
    public static String encodingDataCompleteCallback = "";
    public static String pgResultCallback = "";
    public static String backSelectedCallback = "";
    public static String pipCloseCallback = "";
    public static String deletePreviewImageCallback = "";
    public static String previewImageCallback = "";
    public static String imageEditCallback = "";
    public static String uploadCompleteCallback = "";
    public static String currentLocationCallback = "";
    public static String networkStatusCallback = "";
    public static String settingInfoCallback = "";
    public static String pushTokenCallback = "";
    public static String loadDataCallback = "";
    public static String autoPlayCallback = "";
    public static String localDataCallback = "";
    public static String passingDataCallback = "";

    // Address of lastLocation, filled by ReverseGeocodeTask: parcel address, road address, postal code.
    public static String parcelAddress = "";
    public static String roadAddress = "";
    public static String postalCode = "";

    /**
     * Upload temp files (named by createDownloadFile, removed by clearDownloads).
     */
    static File downloadDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "petsbemall");
    }

    /**
     * Host override: a system property "petsbemall.baseUrl.&lt;host&gt;" (e.g.
     * -Dpetsbemall.baseUrl.api.example=http://127.0.0.1:8080) replaces the scheme, host and port
     * of every URL with that host given here, keeping its path. Tests point the app's hosts at a
     * local server this way; without the property the URL is returned as it is.
     */
    public static String baseUrl(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) return url;
        String override = System.getProperty("petsbemall.baseUrl." + parsed.host());
        if (override == null || override.isEmpty()) return url;
        return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", override);
    }

    /**
     * The site the app loads its pages from: the "CustomURL" preference (saved by the debug
     * screen) when set, else the main site.
     */
    public static String getMainSite(Context context) {
        String host = AppUtils.getString(context, "CustomURL", "");
        return host.isEmpty() ? baseUrl(MAIN_SITE) : host;
    }

    /**
     * The site the app loads its pages from, followed by the MAIN_PAGE_URL preference.
     */
    public static String getMainPageUrl(Context context) {
        return getMainSite(context) + AppUtils.getString(context, "MAIN_PAGE_URL", "/tv/home/");
    }

    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opens the URL outside the app, in whatever handles it (browser, store).
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrofit on OkHttp with Gson for the API at baseUrl.
     */
    public static Retrofit createClient(String baseUrl) {
        return build(baseUrl, new OkHttpClient.Builder().build());
    }

    /**
     * Like createClient, but every request body reports to listener as it is written.
     */
    public static Retrofit createUploadClient(String baseUrl, final ProgressListener listener) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> {
                    Request request = chain.request();
                    if (request.body() == null) return chain.proceed(request);
                    return chain.proceed(request.newBuilder()
                            .method(request.method(), new ProgressRequestBody(request.body(), listener))
                            .build());
                })
                .build();
        return build(baseUrl, client);
    }

    static Retrofit build(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl(baseUrl))
                .client(client)
                // Answers on the main thread, as Retrofit does on a device (callers show dialogs).
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Counts the bytes of the wrapped body as they go to the sink.
     */
    static class ProgressRequestBody extends RequestBody {
        final RequestBody body;
        final ProgressListener listener;

        ProgressRequestBody(RequestBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(@NonNull BufferedSink sink) throws IOException {
            final long contentLength = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long bytesWritten = 0;

                @Override
                public void write(@NonNull Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    bytesWritten += byteCount;
                    listener.update(bytesWritten, contentLength);
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }

    /**
     * A new MediaStore entry (Android 10 and later) for a capture with extension ext: a video for
     * "mp4", else an image, named by the current time and placed under DCIM.
     */
    public static Uri insertMediaUri(Context context, String ext) {
        boolean video = "mp4".equalsIgnoreCase(ext);
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis()) + "." + ext;

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        }
        Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return context.getContentResolver().insert(collection, values);
    }

    /**
     * Path of a new capture file in the public DCIM folder (before Android 10); the folder is
     * made, the file is left to the writer.
     */
    public static String createCameraFile(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * Path of an upload temp file in the app's Download folder; the folder is made, the file is
     * left to the writer.
     */
    public static String createDownloadFile(String name) {
        File dir = downloadDir();
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * Deletes the upload temp files once an upload has ended.
     */
    public static void clearDownloads() {
        File[] files = downloadDir().listFiles();
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }
}
