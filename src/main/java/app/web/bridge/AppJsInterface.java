package app.web.bridge;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.PictureInPictureParams;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.RequestBuilder;
import c.d.i0.k;
import c.d.i0.l;
import c.e.b.d.a.d.f_2;
import c.e.b.d.a.h.g_2;
import c.e.b.d.a.h.n;
import c.e.b.d.a.h.r;
import app.permission.helper.PermissionHelper;
import app.permission.helper.PermissionListener;
import app.ui.dialog.UploadProgressDialog;
import app.ui.dialog.MessageDialog.ButtonClickListener;
import app.ui.animation.WebViewActivity;
import app.ui.animation.JsEvalRunnable;
import app.ui.animation.BackNavigator;
import app.ui.animation.CookieSetter;
import app.webclient.BridgeChromeClient;
import common.util.AppUtils;
import c.i.a.a.b.net.NetworkUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.igaworks.v2.core.AbxCommerce;
import com.igaworks.v2.core.AbxCommon;
import com.igaworks.v2.core.AdBrixRm;
import com.quadavel.android.petsbemall.AboutPetApplication;
import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.gallery.controller.GalleryActivity;
import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;
import com.quadavel.android.petsbemall.gallery.model.GalleryModel;
import com.quadavel.android.petsbemall.main.controller.DetailActivity;
import com.quadavel.android.petsbemall.main.controller.OrderPageActivity;
import com.quadavel.android.petsbemall.main.controller.PGActivity;
import com.quadavel.android.petsbemall.webview.model.UploadProvider;
import com.quadavel.android.petsbemall.webview.model.WebViewProvider;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is tied to one activity and keeps only the PIP size from its last onShowPIP and
 * the dialog of its own upload; everything else it reads or writes is shared state outside the
 * instance.
 */
public class AppJsInterface {
    /**
     * The screen every call acts on: view changes go through its runOnUiThread, replies through
     * its runJavascript, and new screens through its startActivity methods.
     */
    public WebViewActivity activity;
    /**
     * Stored as text from onShowPIP's JSON and parsed to floats only inside its UI runnable; 0
     * until onShowPIP first runs, after which missing values become 200 by 113.
     */
    public String pipWidth = "0";
    public String pipHeight = "0";
    /**
     * Registered by onOpenGallery for PREVIEW_BROADCAST_FILTER before GalleryActivity starts. Each
     * broadcast carries one GalleryModel and either reports a removal to the page's delete
     * callback or sends the item as a Base64 data URL to its preview callback.
     */
    public BroadcastReceiver previewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only GALLERY_TYPE A takes the preview branch below; any other value, including a
            // missing extra, reports the item as removed by its id.
            String type = intent.getStringExtra("GALLERY_TYPE");
            GalleryModel model = intent.getParcelableExtra("GALLERY_MODEL");
            // A model without a mime type is treated like no model at all, with a toast and no
            // reply to the page.
            if (model == null || model.getMimeType() == null) {
                AppUtils.showToast(activity, "선택된 이미지가 없습니다.");
                return;
            }

            boolean isAlbum = "A".equals(type);

            try {
                if (!isAlbum) {
                    // Only the file id is reported back through the delete callback
                    JSONObject jObject = new JSONObject();
                    jObject.put("fileId", model.mID);
                    // The JSON sits inside single quotes, so the page's function receives it as a
                    // string that it has to parse itself.
                    activity.runJavascript("javascript:" + NetworkUtils.deletePreviewImageCallback + "('" + jObject.toString() + "');");

                } else {

                    try {

                        // GIF files are sent as raw bytes, everything else is decoded by Glide
                        if (model.getMimeType() == null || !"V".equals(model.getMediaType()) && model.getMimeType().indexOf("gif") != -1) {
                            // The file is copied whole into memory in 1 KB reads; an item that
                            // can't be opened throws FileNotFoundException, which is caught below
                            // and leaves the page without a preview for it.
                            InputStream inputStream = activity.getContentResolver().openInputStream(Uri.parse(model.mPath));

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            byte[] byteBuffer = new byte[1024];
                            int len = 0;

                            while ((len = inputStream.read(byteBuffer)) != -1)
                                baos.write(byteBuffer, 0, len);
                            inputStream.close();


                            byte[] byteArray = baos.toByteArray();
                            baos.close();


                            // NO_WRAP produces one unbroken Base64 run, so the data URL built
                            // below has no line breaks in it.
                            String byteArrayToB64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);

                            // The extension is the mime subtype: image/gif gives gif, while a type
                            // without exactly one slash leaves it empty.
                            String[] resultArray = model.getMimeType().split("/");
                            String ext = "";
                            if (resultArray.length == 2) {
                                ext = resultArray[1];
                            }

                            JSONObject jObject = new JSONObject();
                            jObject.put("fileId", model.mID);
                            // This branch keeps the item's real mime type in the data URL, in the
                            // form data:<mime>;base64,<payload>.
                            String dataS = "data:" + model.getMimeType() + ";base64," + byteArrayToB64;

                            jObject.put("imageToBase64", dataS);
                            // A model without a media type is reported as I.
                            jObject.put("mediaType", (model.getMediaType() == null) ? "I" : model.getMediaType());
                            jObject.put("ext", ext);

                            activity.runJavascript("javascript:" + NetworkUtils.previewImageCallback + "('" + jObject.toString() + "');");
                        } else {

                            String urlpath = model.mPath;
                            // Glide decodes and scales the item to the preview size that
                            // onOpenGallery stored in GalleryInfo; the request is built on the
                            // application context, so it is not tied to the activity's lifecycle.
                            RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(activity.getApplicationContext()).asBitmap().load(urlpath).clone()
                                    .override(GalleryInfo.shared().getPreviewWidth(), GalleryInfo.shared().getPreviewHeight());
                            requestBuilder.into(new com.bumptech.glide.request.target.CustomTarget() {
                                        @Override
                                        public void onResourceReady(@NonNull Object resource, @Nullable com.bumptech.glide.request.transition.Transition transition) {

                                            Bitmap bitmap = (Bitmap) resource;
                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                            // PNG sources are encoded back to PNG and everything
                                            // else to JPEG, both at quality 100.
                                            bitmap.compress(model.getMimeType().indexOf("png") > -1 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, baos);
                                            byte[] byteArray = baos.toByteArray();
                                            String base64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);

                                            try {
                                                JSONObject jsonObj = new JSONObject();

                                                jsonObj.put("fileId",model.mID);
                                                // Unlike the raw GIF branch, this reply always
                                                // labels the data image/jpg and sets ext to the
                                                // literal unkown, whatever the source type was.
                                                jsonObj.put("imageToBase64","data:image/jpg;base64,"+base64);
                                                jsonObj.put("mediaType",(model.getMediaType() == null) ? "I" : model.getMediaType());
                                                jsonObj.put("ext","unkown");


                                                activity.runJavascript("javascript:" + NetworkUtils.previewImageCallback + "('" + jsonObj.toString() + "');");

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }


                                        }

                                        // Nothing from the bitmap is kept once it is sent, so
                                        // there is nothing to release when Glide clears the
                                        // target.
                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                        }
                                    });
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Registered by onImageEdit for EDIT_BROADCAST_FILTER before the editor opens. It receives the
     * edited picture, puts it into GalleryInfo in place of the item being edited and sends the
     * page a preview through imageEditCallback.
     */
    public BroadcastReceiver editReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GalleryModel model = intent.getParcelableExtra("MODEL");

            // A missing model or mime type shows a toast and leaves both GalleryInfo and the page
            // unchanged.
            if (model == null || model.getMimeType() == null) {
                AppUtils.showToast(activity, "편집된 사진 정보가 없습니다.");
                return;
            }

            // The swap happens before the image loads, so GalleryInfo holds the edited model even
            // if the Glide load below never completes.
            GalleryInfo.shared().replaceMediaInfo(GalleryInfo.shared().getEditFileId(), model);

            String urlpath = model.mPath;
            // Bound to the activity here, not to the application context as in previewReceiver, so
            // the load follows the activity's lifecycle and is dropped if the activity is
            // destroyed first.
            RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(activity).asBitmap().load(urlpath)
                    .override(GalleryInfo.shared().getPreviewWidth(), GalleryInfo.shared().getPreviewHeight());
            requestBuilder.into(new com.bumptech.glide.request.target.CustomTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable com.bumptech.glide.request.transition.Transition transition) {
                            Bitmap bitmap = (Bitmap) resource;
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // As in the preview path, PNG stays PNG and other types become JPEG
                            // while the data URL is labelled image/jpg; ext, however, comes from
                            // the real mime subtype.
                            bitmap.compress(model.getMimeType().indexOf("png") > -1 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] byteArray = baos.toByteArray();
                            String base64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);

                            String[] resultArray = model.getMimeType().split("/");
                            String ext = "";
                            if (resultArray.length == 2) {
                                ext = resultArray[1];
                            }


                            try {
                                JSONObject jObject = new JSONObject();
                                // editFileId is the id of the new model and fileId the id the page
                                // asked to edit, so the page can find and replace its old preview.
                                jObject.put("editFileId", model.mID);
                                jObject.put("fileId", GalleryInfo.shared().getEditFileId());
                                jObject.put("imageToBase64", "data:image/jpg;base64," + base64);
                                jObject.put("mediaType", (model.getMediaType() == null) ? "I" : model.getMediaType());
                                jObject.put("ext", ext);

                                activity.runJavascript("javascript:" + NetworkUtils.imageEditCallback + "('" + jObject.toString() + "');");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    };
    /**
     * Gets progress and the final result for every upload started by uploadSelectedMedia or by the
     * dialog's retry; every dialog change is posted with runOnUiThread.
     */
    public UploadProvider.UploadListener uploadListener = new UploadProvider.UploadListener() {
        @Override
        public void onProgress(final int progress) {
            // progressDialog is read inside the runnable, so updates for a dialog already closed
            // and set to null are skipped.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        ProgressBar progressBar = progressDialog.progressBar;
                        // Animated setProgress exists only from Android 7.0 (N); older versions
                        // jump straight to the value.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            progressBar.setProgress(progress, true);
                        } else {
                            progressBar.setProgress(progress);
                        }
                    }
                }
            });
        }

        @Override
        public void onResult(boolean isSuccess, String type, JSONArray resultArray) {
            // GalleryInfo's progress flag tells which indicator was shown; the loading indicator
            // is hidden here only when the upload ran without progress.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!GalleryInfo.shared().isUploadWithProgress()) {
                        AppUtils.hideLoading();
                    }
                }
            });

            // On failure the dialog stays open with an error text and a visible retry button. The
            // page is not called, and the callback name and UploadProvider state are kept, so a
            // retry reports to the same function.
            if (!isSuccess) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.messageView.setText("게시물 등록에 실패했습니다.");
                            progressDialog.retryButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without a dialog, as in uploads that only showed the loading indicator, no
                    // review is requested; with one, the request waits two seconds after the
                    // dialog closes.
                    if (progressDialog != null) {
                        progressDialog.dismiss();

                        progressDialog = null;

                        // Created inside the UI-thread runnable, so the Handler posts to the main
                        // looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                requestInAppReview("reviewCheckPetLog");


                            }
                        }, 2000);
                    }
                }
            });

            JSONObject jObject = new JSONObject();
            try {
                if ("I".equals(type)) {
                    jObject.put("images", resultArray);
                    jObject.put("videos", new JSONArray());

                } else {
                    jObject.put("images", new JSONArray());
                    jObject.put("videos", resultArray);
                }
            } catch (JSONException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                    }
                });
                e.printStackTrace();
            }

            // If building the JSON failed, the page still gets the object as far as it was filled.
            // Afterwards the callback name is cleared and UploadProvider's call info reset, so
            // each upload started by uploadSelectedMedia sets its callback again.
            activity.runJavascript("javascript:" + NetworkUtils.uploadCompleteCallback + "('" + jObject.toString() + "');");

            NetworkUtils.uploadCompleteCallback = "";
            UploadProvider.clearCallInfo();
        }
    };
    /**
     * Exists only while an upload runs with uploadWithProgress Y; it is set back to null when
     * closed from the dialog or dismissed after success, so the listeners check it before use.
     */
    public UploadProgressDialog progressDialog;

    /**
     * Holds the activity for as long as the WebView keeps this object bound; nothing here checks
     * whether the activity is still alive.
     */
    public AppJsInterface(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * 앱 사이트(메인 사이트와 같은 scheme, host, port)의 페이지인지 확인
     */
    public static boolean isAppPage(Context context, String url) {
        Uri site = Uri.parse(NetworkUtils.getMainSite(context));
        Uri page = Uri.parse(url);
        return site.getScheme() != null && site.getScheme().equalsIgnoreCase(page.getScheme())
                && site.getAuthority() != null && site.getAuthority().equalsIgnoreCase(page.getAuthority());
    }

    /**
     * 앱 사이트의 페이지에만 브리지를 연결 (다음 페이지 로드부터 적용)
     */
    public static void bindBridge(WebView view, WebViewActivity activity, String url) {
        // Each app-site url adds a new AppJsInterface, so instance state such as pipWidth or
        // progressDialog is not carried over; a null or foreign url removes the name. In this
        // class it runs before the chat view's first loadUrl and from its
        // shouldOverrideUrlLoading.
        if (url != null && isAppPage(activity, url)) {
            view.addJavascriptInterface(new AppJsInterface(activity), "AppJSInterface");
        } else {
            view.removeJavascriptInterface("AppJSInterface");
        }
    }

    /**
     * Passes an empty url to NetworkUtils.openUrl; which page opens is decided there.
     */
    @JavascriptInterface
    public void onMoveAppStore() {
        NetworkUtils.openUrl(activity, "");
    }

    /**
     * Runs on the UI thread; null or missing subject and link are passed to activity.shareText as
     * empty strings, and bad JSON shares nothing.
     */
    @JavascriptInterface
    public void onShare(final String datas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(datas);
                    String subject = jsonObject.isNull("subject") ? "" : jsonObject.getString("subject");
                    String link = jsonObject.isNull("link") ? "" : jsonObject.getString("link");
                    activity.shareText(subject, link);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replies with latitude, longitude and authYn through currentLocationCallback, default
     * appCurrentLoc. With deniedMessage N it answers at once from NetworkUtils.lastLocation and
     * never prompts; any other value requests fine location and, on refusal, offers the app
     * settings.
     */
    @JavascriptInterface
    public void onCurrentLoc(String datas) {
        String isDenyMessage = "Y";
        try {
            JSONObject jsonObject = new JSONObject(datas);
            String callback = jsonObject.isNull("callback") ? "appCurrentLoc" : jsonObject.getString("callback");
            isDenyMessage = jsonObject.isNull("deniedMessage") ? "Y" : jsonObject.getString("deniedMessage");
            NetworkUtils.currentLocationCallback = callback;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // toUpperCase lets n count as N. When parsing fails, isDenyMessage keeps Y, so the
        // permission path runs, and the callback name stays whatever was stored before.
        if ("N".equals(isDenyMessage.toUpperCase())) {
            String permissionYn = "N";
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                permissionYn = "Y";

            // authYn reflects the real permission only when nothing is cached; a cached location
            // is always sent with Y. Example: permission revoked but a fix cached sends that fix
            // with Y.
            if (NetworkUtils.lastLocation == null) {
                sendLocation(null, permissionYn);

            } else {
                sendLocation(NetworkUtils.lastLocation, "Y");
            }

        } else {
            PermissionHelper.Builder builder = PermissionHelper.with(activity);
            builder.permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            builder.callback = new PermissionListener() {
                // A cached location is sent at once; otherwise location updates are started and
                // one last-known fix is requested.
                @Override
                public void onPermissionGranted() {
                    if (NetworkUtils.lastLocation == null) {
                        // If the application is null or the permission check fails here, no reply
                        // is sent.
                        if (activity.getApplication() != null) {
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                ((AboutPetApplication) activity.getApplication()).startLocationUpdates();

                                Task<Location> task = ((AboutPetApplication) activity.getApplication()).fusedLocationClient.getLastLocation();
                                // A null task sends 0,0 with Y; a task that succeeds with no fix
                                // passes null to sendLocation, which also sends 0,0.
                                if (task != null) {
                                    task.addOnSuccessListener(activity, new OnSuccessListener() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            Location location = (Location) o;

                                            sendLocation(location, "Y");
                                        }
                                    });

                                } else {
                                    sendLocation(null, "Y");
                                }
                            }
                        }

                    } else {
                        sendLocation(NetworkUtils.lastLocation, "Y");
                    }
                }

                @Override
                public void onPermissionDenied(List<String> list) {
                    AppUtils.showConfirmDialog(activity, "위치 권한이 없습니다. 설정에서 권한을 허용해주세요.", "취소", "설정하기", new ButtonClickListener() {
                        @Override
                        public void onResult(boolean isConfirmed) {
                            // Choosing settings leaves the page without a reply; only cancelling
                            // sends 0,0 with authYn N.
                            if (isConfirmed) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + activity.getPackageName()));
                                activity.startActivity(intent);

                            } else {
                                sendLocation(null, "N");
                            }
                        }
                    });
                }
            };

            builder.request();
        }
    }

    /**
     * Goes on only when backUrl is empty or missing, or the JSON fails to parse; any non-empty
     * backUrl makes the call do nothing. BackNavigator then runs on the UI thread.
     */
    @JavascriptInterface
    public void onHitoryBack(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String backUrl = jObject.isNull("backUrl") ? "" : jObject.getString("backUrl");
            if (backUrl.length() > 0) return;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        activity.runOnUiThread(new BackNavigator(activity));
    }

    /**
     * Offline, it hides the loading layout, shows a toast and returns before storing size or
     * callback. Otherwise it stores them, sets DETAIL_PIP_LAUNCHER, broadcasts OPEN_APP_FILTER and
     * enters picture-in-picture on Android 8.0 (O) and later.
     */
    @JavascriptInterface
    public void onShowPIP(String datas) {
        if (!activity.isNetworkConnected) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.loadingLayout.setVisibility(View.GONE);
                }
            });
            AppUtils.showToast(activity, "네트워크 연결 상태를 확인해주세요");
            return;
        }

        JSONObject jObject = null;
        try {
            jObject = new JSONObject(datas);
            // Missing width and height become 200 and 113, and pipCloseCallback defaults to
            // appPIPClose; on a parse error all three keep their earlier values.
            pipWidth = jObject.isNull("width") ? "200" : jObject.getString("width");
            pipHeight = jObject.isNull("height") ? "113" : jObject.getString("height");
            NetworkUtils.pipCloseCallback = jObject.isNull("callback") ? "appPIPClose" : jObject.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag and broadcast come before the version check, so they also happen on
                // devices that can't enter PIP.
                AppUtils.putBoolean(activity, "DETAIL_PIP_LAUNCHER", true);
                Intent intent = new Intent("OPEN_APP_FILTER");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    float width = 200;
                    float height = 113;
                    try {
                        // A value that doesn't parse keeps its default, each on its own: width 320
                        // and height abc give 320 by 113.
                        width = Float.parseFloat(pipWidth);
                        height = Float.parseFloat(pipHeight);
                    } catch (NumberFormatException e) {
                    }


                    try {
                        // Rational takes ints, so the floats are truncated: 200.9 by 113.7 becomes
                        // 200:113.
                        Rational aspectRatio = new Rational((int) width, (int) height);
                        PictureInPictureParams.Builder pctBuilder = new PictureInPictureParams.Builder().setAspectRatio(aspectRatio);
                        PictureInPictureParams pctParams = pctBuilder.build();

                        // enterPictureInPictureMode throws IllegalStateException when this
                        // activity can't enter PIP; that case only shows a toast.
                        activity.enterPictureInPictureMode(pctParams);
                    } catch (IllegalStateException e) {
                        AppUtils.showToast(activity, "PIP를 지원하지 않는 화면입니다.");
                    }

                } else {
                    AppUtils.showToast(activity, "PIP를 지원하지 않는 기기입니다.");
                }
            }
        });
    }

    /**
     * Only stores state: the callback name, default appBackSelected, and whether back presses go
     * to the page. The JSON key is spelled isIntercepter. Only an exact Y turns the page handler
     * on, so y or a missing key turns it off, and bad JSON changes neither.
     */
    @JavascriptInterface
    public void onBackSelected(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String isInterceptor = jObject.isNull("isIntercepter") ? "N" : jObject.getString("isIntercepter");
            NetworkUtils.backSelectedCallback = jObject.isNull("callback") ? "appBackSelected" : jObject.getString("callback");
            activity.hasJsBackHandler = "Y".equals(isInterceptor) ? true : false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * hidden Y, in any case, hides the bar and empties its title; any other value shows it with
     * the given title, empty when missing. An activity without a title layout is left unchanged.
     */
    @JavascriptInterface
    public void onTitleBarHidden(final String datas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jObject = new JSONObject(datas);
                    String titleBarHiddenYn = jObject.isNull("hidden") ? "N" : jObject.getString("hidden");
                    String title = jObject.isNull("title") ? "" : jObject.getString("title");
                    if (activity.titleLayout != null) {
                        if ("Y".equals(titleBarHiddenYn.toUpperCase())) {
                            activity.titleLayout.setVisibility(View.GONE);
                            activity.pageTitle.setText("");
                        } else {
                            activity.titleLayout.setVisibility(View.VISIBLE);
                            activity.pageTitle.setText(title);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Answers at once from the active network: M for mobile, W for Wi-Fi, E for none or any other
     * type such as Ethernet. The callback name defaults to appNetworkStatus and is cleared after
     * the reply.
     */
    @JavascriptInterface
    public void onNetworkStatus(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            NetworkUtils.networkStatusCallback = jObject.isNull("callback") ? "appNetworkStatus" : jObject.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jResultObject = new JSONObject();
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            String status = activeNetwork == null ? "E" : ConnectivityManager.TYPE_MOBILE == activeNetwork.getType() ? "M" : (ConnectivityManager.TYPE_WIFI == activeNetwork.getType() ? "W" : "E");
            jResultObject.put("status", status);

            activity.runJavascript("javascript:" + NetworkUtils.networkStatusCallback + "('" + jResultObject.toString() + "');");
            NetworkUtils.networkStatusCallback = "";

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for storage access before opening GalleryActivity; from Android 10 (Q) only read access
     * is requested, while earlier versions also ask for write.
     */
    @JavascriptInterface
    public void onOpenGallery(final String datas) {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        PermissionHelper.Builder builder = PermissionHelper.with(activity);
        builder.permission = permissions;
        builder.callback = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    // Each option falls back to a default: no camera, gallery type P, no editing,
                    // maxCount 1, a 200 by 300 preview and an empty edit type. If the JSON fails,
                    // setGalleryInfo is skipped and the gallery still opens with whatever
                    // GalleryInfo already held.
                    JSONObject jObject = new JSONObject(datas);
                    String isCameraYn = jObject.isNull("useCamera") ? "N" : jObject.getString("useCamera");
                    String type = jObject.isNull("galleryType") ? "P" : jObject.getString("galleryType");
                    String isEditYn = jObject.isNull("usePhotoEdit") ? "N" : jObject.getString("usePhotoEdit");
                    JSONArray fileIds = jObject.isNull("fileIds") ? new JSONArray() : jObject.getJSONArray("fileIds");
                    String maxCount = jObject.isNull("maxCount") ? "1" : jObject.getString("maxCount");
                    String previewWidth = jObject.isNull("previewWidth") ? "200" : jObject.getString("previewWidth");
                    String previewHeight = jObject.isNull("previewHeight") ? "300" : jObject.getString("previewHeight");
                    String editType = jObject.isNull("editType") ? "" : jObject.getString("editType");
                    String listTitle = jObject.isNull("title") ? "사진 선택" : jObject.getString("title");
                    String buttonCallback = jObject.isNull("callback") ? "appPreviewImage" : jObject.getString("callback");
                    String dataCallback = jObject.isNull("callbackDelete") ? "appDeletePreviewImage" : jObject.getString("callbackDelete");

                    // Kept in NetworkUtils because previewReceiver needs these names later, when
                    // GalleryActivity broadcasts each pick.
                    NetworkUtils.previewImageCallback = buttonCallback;
                    NetworkUtils.deletePreviewImageCallback = dataCallback;

                    GalleryInfo.shared().setGalleryInfo(isCameraYn, type, isEditYn, editType, fileIds, maxCount, previewWidth, previewHeight, listTitle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Unregistering first stops a second opening from registering previewReceiver
                // twice; LocalBroadcastManager ignores an unregister for a receiver that isn't
                // registered.
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(previewReceiver);
                LocalBroadcastManager.getInstance(activity).registerReceiver(previewReceiver, new IntentFilter("PREVIEW_BROADCAST_FILTER"));
                Intent galleryIntent = new Intent(activity, GalleryActivity.class);
                activity.startActivityForResult(galleryIntent, 0);


            }

            @Override
            public void onPermissionDenied(List<String> list) {
                AppUtils.showConfirmDialog(activity, "갤러리 접근 권한이 거부되었습니다. 설정에서 권한에서 허용해주세요.", "취소", "설정하기", new ButtonClickListener() {
                    @Override
                    public void onResult(boolean isConfirmed) {
                        if (isConfirmed) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + activity.getPackageName()));
                            // Started for a result under activity.cameraRequestCode, so the return
                            // from settings arrives under that code.
                            activity.startActivityForResult(intent, activity.cameraRequestCode);

                        } else {
                            // Cancelling tells the page through closePictureCon() instead of a
                            // stored callback name.
                            activity.runOnUiThread(new JsEvalRunnable(activity, "javascript:closePictureCon()"));
                        }
                    }
                });
            }
        };

        builder.request();
    }

    /**
     * A non-empty url is loaded directly. Otherwise the app's own stack pendingUrls, built by
     * onAddHistory, is popped; with an empty stack the activity finishes unless its local class
     * name contains MainActivity. Bad JSON does nothing.
     */
    @JavascriptInterface
    public void onHistoryBack(final String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            final String backUrl = jObject.isNull("url") ? "" : jObject.getString("url");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (backUrl.length() > 0) {
                        activity.webView.loadUrl(backUrl);

                    } else {
                        if (activity.pendingUrls.size() > 0) {
                            int lastIndex = activity.pendingUrls.size() - 1;
                            String url = activity.pendingUrls.get(lastIndex);

                            activity.pendingUrls.remove(lastIndex);
                            // Example: stack [A, B] while B shows: B is popped, equals the current
                            // url, so A is popped too and loaded, leaving []. With [A, B] while C
                            // shows, B is popped and loaded, leaving [A].
                            if (url.equals(activity.webView.getUrl())) {
                                // The current page is on top, so load the entry below it and drop it too
                                if (lastIndex > 0) {
                                    url = activity.pendingUrls.remove(lastIndex - 1);
                                }
                                // With one entry that is already showing, lastIndex is 0, so that
                                // same page is reloaded and the stack ends empty.
                                activity.webView.loadUrl(url);

                            } else {
                                activity.webView.loadUrl(url);
                            }

                        } else {
                            // Matched by substring, so any activity whose local class name
                            // contains MainActivity stays open.
                            if (activity.getLocalClassName().indexOf("MainActivity") == -1)
                                activity.finish();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a value in the in-memory NetworkUtils.requestCache for onLoadData, which hands it out
     * once. An empty or missing key is ignored, a missing value is stored as an empty string, and
     * a repeated key overwrites.
     */
    @JavascriptInterface
    public void onSaveData(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String key = jObject.isNull("key") ? "" : jObject.getString("key");
            String value = jObject.isNull("value") ? "" : jObject.getString("value");

            if (key.isEmpty()) return;

            NetworkUtils.requestCache.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as onSaveData, but written through AppUtils.putString instead of the in-memory
     * cache; onLoadLocalData reads it back with an empty default.
     */
    @JavascriptInterface
    public void onSaveLocalData(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String key = jObject.isNull("key") ? "" : jObject.getString("key");
            String value = jObject.isNull("value") ? "" : jObject.getString("value");

            if (key.isEmpty()) return;

            AppUtils.putString(activity, key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an exact Y keeps the screen on; any other value, y included, clears the flag. Bad JSON
     * changes nothing.
     */
    @JavascriptInterface
    public void onScreenControl(final String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            final String screenOnYn = jObject.isNull("screenOn") ? "N" : jObject.getString("screenOn");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (screenOnYn.equals("Y")) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies with mainPage (default SHOP), autoPlay (default N) and appVersion, then clears the
     * callback name, default appSettingInfo.
     */
    @JavascriptInterface
    public void onSettingInfos(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            NetworkUtils.settingInfoCallback = jObject.isNull("callback") ? "appSettingInfo" : jObject.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jResultObject = new JSONObject();
            jResultObject.put("mainPage", AppUtils.getString(activity, "MAIN_PAGE_TYPE", "SHOP"));
            // The default here is N, while onAutoPlay and onIsAutoPlay fall back to MW, so with
            // nothing stored the two report different settings.
            jResultObject.put("autoPlay", AppUtils.getString(activity, "SET_AUTO_PLAY", "N"));
            jResultObject.put("appVersion", NetworkUtils.getAppVersion(activity));
            activity.runJavascript("javascript:" + NetworkUtils.settingInfoCallback + "('" + jResultObject.toString() + "');");
            NetworkUtils.settingInfoCallback = "";

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply is one JavaScript string literal made by JSONObject.quote, not single-quoted JSON
     * as elsewhere. A missing key reads the empty key, and the callback name is not cleared.
     */
    @JavascriptInterface
    public void onLoadLocalData(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String key = jObject.isNull("key") ? "" : jObject.getString("key");
            NetworkUtils.localDataCallback = jObject.isNull("callback") ? "appLoadLocalData" : jObject.getString("callback");
            // 로그인 쿠키는 페이지에 넘기지 않는다
            String value = "login_cookie".equals(key) ? "" : AppUtils.getString(activity, key, "");
            activity.runJavascript("javascript:" + NetworkUtils.localDataCallback + "(" + JSONObject.quote(value) + ");");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands out a requestCache value once: it is sent, empty when absent, and then removed.
     * Example: onSaveData with key k and value v, then two loads of k, reply v and then an empty
     * string.
     */
    @JavascriptInterface
    public void onLoadData(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String key = jObject.isNull("key") ? "" : jObject.getString("key");
            NetworkUtils.loadDataCallback = jObject.isNull("callback") ? "appLoadData" : jObject.getString("callback");


            String cache = NetworkUtils.requestCache.get(key);

            if (cache == null) {
                cache = "";
            }

            activity.runJavascript("javascript:" + NetworkUtils.loadDataCallback + "(" + JSONObject.quote(cache) + ");");
            NetworkUtils.requestCache.remove(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * popupWebViews works as a stack: the last one is removed from popupLayout, and when none
     * remain the popup layout and title bar are hidden and the title emptied. With no popups at
     * all the activity finishes.
     */
    @JavascriptInterface
    public void onClose() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.popupWebViews.size() > 0) {
                    final WebView popupWebView = activity.popupWebViews.get(activity.popupWebViews.size() - 1);

                    activity.popupLayout.removeView(popupWebView);
                    activity.popupWebViews.remove(popupWebView);

                    if (activity.popupWebViews.size() == 0) {
                        activity.popupLayout.setVisibility(View.GONE);
                        activity.titleLayout.setVisibility(View.GONE);
                        activity.pageTitle.setText("");
                    }

                } else {
                    activity.finish();
                }
            }
        });
    }

    /**
     * The reply waits for the Firebase token; a failed task still replies, with an empty object
     * and no token field. The callback name defaults to appPushToken.
     */
    @JavascriptInterface
    public void onPushToken(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            NetworkUtils.pushTokenCallback = jObject.isNull("callback") ? "appPushToken" : jObject.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // pushTokenCallback is read when the token arrives, so a second onPushToken before then
        // redirects this reply, and the first reply clears the name for the second.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                JSONObject jObject = new JSONObject();
                if (task.isSuccessful()) {
                    String token = task.getResult();

                    try {
                        jObject.put("token", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                activity.runJavascript("javascript:" + NetworkUtils.pushTokenCallback + "('" + jObject.toString() + "');");
                NetworkUtils.pushTokenCallback = "";
            }
        });
    }

    /**
     * The first call, while chatWebView is null, finds the R.id.webChat view, configures it, loads
     * the url and returns. Later calls ignore the url: they slide an existing hidden chat view up
     * from below and leave a visible one as it is.
     */
    @JavascriptInterface
    public void onShowWebChat(final String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            final String url = jObject.isNull("url") ? "" : jObject.getString("url");

            if (activity.chatWebView == null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.chatWebView = (WebView) activity.findViewById(R.id.webChat);
                        activity.chatWebView.setTranslationY(0f);
                        // JavaScript, popups, DOM storage, file and content access, wide viewport
                        // and zoom are all enabled, and media needs a user gesture to play.
                        activity.chatWebView.getSettings().setJavaScriptEnabled(true);
                        activity.chatWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        activity.chatWebView.getSettings().setLoadsImagesAutomatically(true);
                        activity.chatWebView.getSettings().setUseWideViewPort(true);
                        activity.chatWebView.getSettings().setAppCacheEnabled(true);
                        activity.chatWebView.getSettings().setAllowFileAccess(true);
                        activity.chatWebView.getSettings().setMediaPlaybackRequiresUserGesture(true);
                        activity.chatWebView.getSettings().setDomStorageEnabled(true);
                        activity.chatWebView.getSettings().setAllowContentAccess(true);
                        activity.chatWebView.getSettings().setLoadWithOverviewMode(true);
                        activity.chatWebView.getSettings().setSupportMultipleWindows(true);
                        activity.chatWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        activity.chatWebView.getSettings().setDisplayZoomControls(true);
                        activity.chatWebView.getSettings().setSupportZoom(true);
                        // The activity's userAgentSuffix is appended to the view's current user
                        // agent string.
                        activity.chatWebView.getSettings().setUserAgentString(activity.chatWebView.getSettings().getUserAgentString() + activity.userAgentSuffix);

                        // From Lollipop on, pages in this view may not load http content into
                        // https pages.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            activity.chatWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

                        // CookieManager is shared by every WebView in the process; third-party
                        // cookies are turned on for the chat view only.
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptCookie(true);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            cookieManager.setAcceptThirdPartyCookies(activity.chatWebView, true);
                        }

                        // Bound for the first url before it loads, so that page gets
                        // AppJSInterface only if it is on the app site.
                        bindBridge(activity.chatWebView, activity, url);
                        activity.chatWebView.setWebChromeClient(new BridgeChromeClient(activity));
                        activity.chatWebView.setWebViewClient(new WebViewClient() {
                            // true keeps the chat view on its page, false lets it load the url
                            // itself; a request without a url is swallowed.
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                Uri currentUri = request.getUrl();

                                if (currentUri == null) return true;

                                String uri = currentUri.toString();

                                // Any navigation to a main-site page other than /log/home and the
                                // listed excluded hosts hides the encoding banner and clears
                                // isPetLogUploading.
                                if (uri.indexOf("about:blank") == -1 && uri.indexOf("google.com") == -1 && uri.indexOf("gum.criteo.com") == -1 && uri.indexOf(NetworkUtils.getMainSite(activity)) > -1 && uri.indexOf("/log/home") == -1) {
                                    activity.encodingLayout.setVisibility(View.GONE);
                                    activity.isPetLogUploading = false;
                                }

                                try {
                                    // App links and installer links are handed to other apps
                                    if (uri.startsWith("intent:") || uri.contains("market://") || uri.contains("vguard") || uri.contains("droidxantivirus") || uri.contains("v3mobile") || uri.contains(".apk") || uri.contains("mvaccine") || uri.contains("smartwall://") || uri.contains("nidlogin://") || uri.contains("http://m.ahnlab.com/kr/site/download")) {
                                        Intent intent = null;
                                        try {
                                            intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                                        } catch (URISyntaxException ex) {
                                            // Not an intent uri
                                            return false;
                                        }

                                        // With BROWSABLE added and component and selector cleared,
                                        // the intent can only resolve to activities that accept
                                        // browser links, not to a component named in the url.
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                        intent.setComponent(null);
                                        intent.setSelector(null);

                                        // From Android 11 (R), package visibility can hide
                                        // installed apps from resolveActivity, so the intent is
                                        // started directly and a failure falls back to a store
                                        // search.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                            try {
                                                activity.startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                String packagename = intent.getPackage();
                                                if (packagename != null) {
                                                    Uri uri2 = Uri.parse("market://search?q=pname:" + packagename);
                                                    intent = new Intent(Intent.ACTION_VIEW, uri2);
                                                    activity.startActivity(intent);
                                                    // 인텐트 정상 처리 시 true 종료
                                                    return true;
                                                } else {
                                                    // 패키지명 널 시 종료
                                                    return true;
                                                }
                                            }
                                        } else {
                                            ResolveInfo info = activity.getPackageManager().resolveActivity(intent, 0);
                                            if (info == null) {
                                                String packagename = intent.getPackage();// 패키지명 얻기
                                                if (packagename != null) {
                                                    Uri uri2 = Uri.parse("market://search?q=pname:" + packagename);
                                                    intent = new Intent(Intent.ACTION_VIEW, uri2);
                                                    activity.startActivity(intent);
                                                    // 인텐트 정상 처리 시 true 종료
                                                    return true;
                                                } else {
                                                    // 패키지명 널 시 종료
                                                    return true;
                                                }
                                            }
                                            // 데이터 없는 인텐트는 그대로 실행
                                            if (intent.getDataString() != null) {
                                                // Before Android 11, an intent that resolves and
                                                // carries data is replaced by a plain view intent of
                                                // that data, which drops its package and extras.
                                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getDataString()));
                                            }
                                            activity.startActivity(intent);
                                        }

                                    } else if (uri.startsWith("tel:")) {

                                        // tel: links open the dialer with the number filled in;
                                        // ACTION_DIAL needs no call permission.
                                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                                Uri.parse(uri));
                                        activity.startActivity(intent);
                                    } else {
                                        // 이 웹뷰가 로드하는 페이지: 앱 사이트일 때만 브리지 연결
                                        bindBridge(view, activity, uri);
                                        return false;
                                    }
                                } catch (Exception e) {
                                    // Any failure, such as no app for the store search, falls back
                                    // to letting the WebView try the url.
                                    e.printStackTrace();
                                    return false;
                                }

                                // Reached after another app or the dialer was started, so the chat
                                // view stays on its page.
                                return true;
                            }
                        });

                        // The first opening shows the view at once, without the slide used by
                        // later calls.
                        activity.chatWebView.setVisibility(View.VISIBLE);
                        activity.chatWebView.loadUrl(url);
                        activity.chatWebView.scrollTo(0, 0);
                    }
                });
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached when the view already existed or the JSON failed to parse; with no view there is
        // nothing to show.
        if (activity.chatWebView == null) return;
        else {
            if (activity.chatWebView.getVisibility() == View.VISIBLE) return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.chatWebView.setVisibility(View.VISIBLE);
                ObjectAnimator animation = new ObjectAnimator();
                animation.setProperty(View.TRANSLATION_Y);
                // Slides from one view height below to its place, e.g. from 800 to 0 for an
                // 800-pixel-high view.
                animation.setFloatValues(activity.chatWebView.getHeight(), 0f);
                animation.setTarget(activity.chatWebView);
                FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();
                animation.setInterpolator(interpolator);

                animation.start();
            }
        });
    }

    /**
     * Slides the chat view down by its own height and only sets it GONE when the animation ends;
     * the view and its page are kept for a later onShowWebChat.
     */
    @JavascriptInterface
    public void onHideWebChat() {
        if (activity.chatWebView == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, where visibility changes happen, so a view
                // already hidden is not animated twice.
                if (activity.chatWebView.getVisibility() == View.GONE) return;

                ObjectAnimator animation = new ObjectAnimator();
                animation.setProperty(View.TRANSLATION_Y);
                animation.setFloatValues(0f, activity.chatWebView.getHeight());
                animation.setTarget(activity.chatWebView);
                FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();
                animation.setInterpolator(interpolator);
                animation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        activity.chatWebView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                animation.start();
            }
        });
    }

    /**
     * Hides the chat view at once and drops the reference, so the next onShowWebChat configures
     * the same layout view again and loads its new url.
     */
    @JavascriptInterface
    public void onCloseWebChat() {
        if (activity.chatWebView == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView chatWebView = activity.chatWebView;
                if (chatWebView != null) {
                    chatWebView.setVisibility(View.GONE);
                    activity.chatWebView = null;
                }
            }
        });
    }

    /**
     * Saves the main site's current cookie string under login_cookie; onLoadLocalData never
     * returns that key to the page.
     */
    @JavascriptInterface
    public void onLogin() {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieString = cookieManager.getCookie(NetworkUtils.getMainSite(activity));
        AppUtils.putString(activity, "login_cookie", cookieString);
    }

    /**
     * Reads the cookie string before removing session cookies and hands it, with the manager, to
     * CookieSetter, which is the completion callback of the removal.
     */
    @JavascriptInterface
    public void onLogout() {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieString = cookieManager.getCookie(NetworkUtils.getMainSite(activity));
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookies(new CookieSetter(activity, cookieManager, cookieString));
    }

    /**
     * LOG and TV, exact case, are kept with their home paths; any other type becomes SHOP with
     * /shop/home/. A missing type throws and nothing is stored.
     */
    @JavascriptInterface
    public void onMainPage(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String type = jObject.getString("type");
            String homeUrl;

            if ("LOG".equals(type)) {
                type = "LOG";
                homeUrl = "/log/home/";

            } else if ("TV".equals(type)) {
                type = "TV";
                homeUrl = "/tv/home/";

            } else {
                type = "SHOP";
                homeUrl = "/shop/home/";
            }


            AppUtils.putString(activity, "MAIN_PAGE_TYPE", type);
            AppUtils.putString(activity, "MAIN_PAGE_URL", homeUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * W or N in any case is stored as given, and everything else, a missing type included, becomes
     * MW. Example: w is stored as w, wifi becomes MW.
     */
    @JavascriptInterface
    public void onAutoPlay(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String type = jObject.isNull("type") ? "MW" : jObject.getString("type");
            type = "W".equals(type.toUpperCase()) || "N".equals(type.toUpperCase()) ? type : "MW";
            AppUtils.putString(activity, "SET_AUTO_PLAY", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Combines the stored setting, default MW, with the current connection into Y or N and replies
     * through sendAutoPlayStatus, which takes the callback name from the same datas.
     */
    @JavascriptInterface
    public void onIsAutoPlay(String datas) {
        String type = AppUtils.getString(activity, "SET_AUTO_PLAY", "MW");
        ConnectivityManager conmgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // From Android 11 (R) every network is checked, so a connected Wi-Fi counts even when
        // mobile is the active one; earlier versions look only at the active network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean mobile = false;
            boolean wifi = false;


            for (Network network : conmgr.getAllNetworks()) {
                NetworkInfo networkInfo = conmgr.getNetworkInfo(network);
                if (networkInfo == null) {
                    continue;
                }
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    wifi |= networkInfo.isConnected();
                }
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    mobile |= networkInfo.isConnected();
                }
            }

            // MW plays on any connected mobile or Wi-Fi, W only on Wi-Fi, and N or anything else
            // never. Example: W with only mobile connected replies N; a stored w works too, since
            // the comparison upper-cases.
            if (("MW".equals(type.toUpperCase())) && (mobile || wifi)) {
                sendAutoPlayStatus(datas, "Y");

            } else if ("W".equals(type.toUpperCase()) && wifi) {
                sendAutoPlayStatus(datas, "Y");

            } else {
                sendAutoPlayStatus(datas, "N");
            }

        } else {
            NetworkInfo info = conmgr.getActiveNetworkInfo();

            if (info == null) {
                sendAutoPlayStatus(datas, "N");
                return;
            }

            // MW on an active network of another type, N and unknown values all fall through to N
            // below.
            if ("MW".equals(type.toUpperCase())) {
                if (ConnectivityManager.TYPE_MOBILE == info.getType()) {
                    sendAutoPlayStatus(datas, "Y");
                    return;
                } else if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                    sendAutoPlayStatus(datas, "Y");
                    return;
                }
            }

            if ("W".equals(type.toUpperCase())) {
                if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                    sendAutoPlayStatus(datas, "Y");
                    return;
                } else {
                    sendAutoPlayStatus(datas, "N");
                    return;
                }
            }

            sendAutoPlayStatus(datas, "N");
        }
    }

    /**
     * Passes the plain string Y, which isn't JSON, so the overload's parse fails and its defaults
     * apply: a live alert with no tr_no.
     */
    @JavascriptInterface
    public void onPushActivation() {
        onPushActivation("Y");
    }

    /**
     * When notifications are enabled it only confirms with a toast, and for live alerts also runs
     * updateInfoRcyYn('Y') on the page. Otherwise it offers the notification settings, saving the
     * alert choice first, or cancels the page's push if the user declines.
     */
    @JavascriptInterface
    public void onPushActivation(final String datas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String isLive = "Y";
                String trNo = "";
                try {
                    JSONObject jObject = new JSONObject(datas);
                    isLive = jObject.isNull("isLive") ? "Y" : jObject.getString("isLive");
                    trNo = jObject.isNull("tr_no") ? "" : jObject.getString("tr_no");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                    if ("Y".equals(isLive)) {
                        // Already on the UI thread, so runOnUiThread runs the script at once.
                        activity.runOnUiThread(new JsEvalRunnable(activity, "javascript:updateInfoRcyYn('Y');"));
                        activity.showToast("라이브 예고 알림이 설정되었어요.");
                    } else {
                        activity.showToast("앱 푸시 알림 설정되었어요.");
                    }

                    return;
                }

                final String isLiveConfirmed = isLive;
                final String trNoConfirmed = trNo;
                String msg = "라이브 방송 알림을 설정할까요?\n알림을 받으려면 알림설정 > 앱 푸시 설정을 활성화해주세요.";

                if ("N".equals(isLive)) {
                    msg = "앱 푸시 알림을 설정할까요?\n알림을 받으시려면 앱의 알림 받기를 허용해주세요";
                }

                AppUtils.showConfirmDialog(activity, msg, "취소", "설정하기", new ButtonClickListener() {
                    @Override
                    public void onResult(boolean isConfirmed) {
                        if (isConfirmed) {
                            if ("Y".equals(isLiveConfirmed)) {
                                // Both values are saved before settings open; nothing here checks
                                // afterwards whether notifications were really enabled.
                                AppUtils.putString(activity, "ALARM_LIVE_ON", trNoConfirmed);
                            }

                            AppUtils.putBoolean(activity, "ALARM_ON", true);

                            Intent intent = new Intent();
                            // Both branches use ACTION_APP_NOTIFICATION_SETTINGS; before Android
                            // 8.0 (O) the package and uid go in the app_package and app_uid extras
                            // instead of EXTRA_APP_PACKAGE.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                            } else {
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra("app_package", activity.getPackageName());
                                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                            }

                            activity.startActivity(intent);

                        } else {
                            // Declining asks the page to cancel the push for this tr_no, which is
                            // empty when none was given.
                            activity.runJavascript("javascript:Live24App.cancel_tr_push('" + trNoConfirmed + "');");
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens PGActivity for the url under request code 9090; offline or with an empty url it only
     * shows a toast. onClosePG, run in that activity, finishes with result code 9090.
     */
    @JavascriptInterface
    public void onShowPG(final String datas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!activity.isNetworkConnected) {
                        activity.loadingLayout.setVisibility(View.GONE);
                        AppUtils.showToast(activity, "네트워크 연결 상태를 확인해주세요");
                        return;
                    }


                    JSONObject jObject = new JSONObject(datas);
                    String pgUrl = jObject.isNull("url") ? "" : jObject.getString("url");

                    if (pgUrl.length() == 0) {
                        AppUtils.showToast(activity, "URL 정보가 없습니다.");
                        return;
                    }

                    if (pgUrl.indexOf("http://") == -1 && pgUrl.indexOf("https://") == -1) {
                        pgUrl = "https://" + pgUrl;
                    }

                    Intent intent = new Intent(activity, PGActivity.class);
                    intent.putExtra("PG_PAGE_URL", pgUrl);
                    activity.startActivityForResult(intent, 9090);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the parameters under PG_RESULT and the reply name in pgResultCallback, default
     * appResultPGData, then finishes with result code 9090; both values stay in shared state for
     * the screen that started this one.
     */
    @JavascriptInterface
    public void onClosePG(final String datas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jObject = new JSONObject(datas);
                    String parameters = jObject.isNull("parameters") ? "" : jObject.getString("parameters");
                    NetworkUtils.pgResultCallback = jObject.isNull("callback") ? "appResultPGData" : jObject.getString("callback");

                    AppUtils.putString(activity, "PG_RESULT", parameters);
                    activity.setResult(9090);
                    activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same pattern as onClosePG with PASSING_DATA, passingDataCallback (default appResultData) and
     * result code 9890, plus a slide-out-to-the-right exit.
     */
    @JavascriptInterface
    public void onClosePassingData(final String datas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jObject = new JSONObject(datas);
                    String parameters = jObject.isNull("parameters") ? "" : jObject.getString("parameters");
                    NetworkUtils.passingDataCallback = jObject.isNull("callback") ? "appResultData" : jObject.getString("callback");

                    AppUtils.putString(activity, "PASSING_DATA", parameters);
                    activity.setResult(9890);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.none, R.anim.right_out);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Broadcasts DETAIL_OPEN_APP with FINISH true, the same signal onNewPage sends before opening
     * another detail page.
     */
    @JavascriptInterface
    public void onClosePIP() {
        Intent rIntent = new Intent("DETAIL_OPEN_APP");
        rIntent.putExtra("FINISH", true);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(rIntent);
    }

    /**
     * Checks the encoding of the video id that onPetLogUploadComplete saved under PETLOG_UPLOAD;
     * with no id saved nothing happens and the page gets no reply. The two callback names default
     * to appEncodingComplete and appEncodingDataComplete.
     */
    @JavascriptInterface
    public void onPetLogEncodingCheck(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            NetworkUtils.encodingCompleteCallback = jObject.isNull("callback") ? "appEncodingComplete" : jObject.getString("callback");
            NetworkUtils.encodingDataCompleteCallback = jObject.isNull("callbackData") ? "appEncodingDataComplete" : jObject.getString("callbackData");
            final String isForcedUi = jObject.isNull("isForcedUI") ? "N" : jObject.getString("isForcedUI");
            final String videoId = AppUtils.getString(activity, "PETLOG_UPLOAD", "");

            if (videoId.length() > 0) {
                WebViewProvider.requestEncodingCheck(videoId, new WebViewProvider.EncodingCheckListener() {
                    @Override
                    public void onResult(boolean isSuccess, boolean isEnd) {
                        // isEnd wins over isSuccess: the banner is hidden, the saved id cleared
                        // and no callback is run.
                        if (isEnd) {
                            activity.encodingLayout.setVisibility(View.GONE);
                            AppUtils.putString(activity, "PETLOG_UPLOAD", "");
                            NetworkUtils.encodingCompleteCallback = "";
                            return;
                        }

                        if (isSuccess) {
                            // With isForcedUI Y a finished encoding shows the banner in its
                            // refresh state and keeps the id; otherwise the page gets the id
                            // through encodingCompleteCallback and the id is cleared.
                            if ("Y".equals(isForcedUi)) {
                                activity.encodingLayout.setVisibility(View.VISIBLE);
                                activity.isPetLogUploading = true;
                                activity.showEncodingRefresh();

                            } else {
                                activity.encodingLayout.setVisibility(View.GONE);

                                activity.runJavascript("javascript:" + NetworkUtils.encodingCompleteCallback + "('" + videoId + "')");
                                AppUtils.putString(activity, "PETLOG_UPLOAD", "");
                                NetworkUtils.encodingCompleteCallback = "";
                            }

                        } else {
                            activity.isPetLogUploading = true;
                            // Encoding still running: let the application poll again in 5 seconds
                            AboutPetApplication application = (AboutPetApplication) activity.getApplication();
                            // loadingOverlay is set before the message is queued, so the
                            // application's handler finds this activity in place when message 0
                            // arrives.
                            application.loadingOverlay = activity;
                            application.handler.sendEmptyMessageDelayed(0, 5000L);
                            // The banner takes its in-progress look: spinner and progress text on,
                            // refresh icon and end text off.
                            activity.showEncodingLayout();
                            activity.encodingLoadingIcon.setVisibility(View.VISIBLE);
                            activity.encodingRefreshIcon.setVisibility(View.GONE);
                            activity.encodingText.setVisibility(View.VISIBLE);
                            activity.encodingEndText.setVisibility(View.GONE);
                        }
                    }
                });
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the id from the key viedoId, spelled so, under PETLOG_UPLOAD for the encoding checks;
     * a missing key saves an empty string, which turns those checks off.
     */
    @JavascriptInterface
    public void onPetLogUploadComplete(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String videoId = jObject.isNull("viedoId") ? "" : jObject.getString("viedoId");
            AppUtils.putString(activity, "PETLOG_UPLOAD", videoId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads GalleryInfo's selection; when it starts with a video while an earlier video id is
     * still saved, that video's encoding is checked first and the upload waits for the answer.
     */
    @JavascriptInterface
    public void onFileUpload(final String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String isProgressYn = jObject.isNull("uploadWithProgress") ? "" : jObject.getString("uploadWithProgress");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (GalleryInfo.shared().mSelectedMediaList.size() > 0) {
            String videoId = AppUtils.getString(activity, "PETLOG_UPLOAD", "");
            // A previous video upload is still pending, so check its encoding first
            if (videoId.length() > 0 && "V".equals(GalleryInfo.shared().mSelectedMediaList.get(0).getMediaType())) {
                // isEnd or success clears the saved id and starts the upload, success also handing
                // the id to encodingDataCompleteCallback; a failure that is not the end only shows
                // a message and nothing is uploaded.
                WebViewProvider.requestEncodingCheck(videoId, new WebViewProvider.EncodingCheckListener() {
                    @Override
                    public void onResult(boolean isSuccess, boolean isEnd) {
                        if (isEnd) {
                            activity.encodingLayout.setVisibility(View.GONE);

                        } else {
                            if (isSuccess) {
                                activity.encodingLayout.setVisibility(View.GONE);
                                activity.runJavascript("javascript:" + NetworkUtils.encodingDataCompleteCallback + "('" + videoId + "')");

                            } else {
                                AppUtils.showMessage(activity, "등록 중인 게시물이 있어요\n잠시 후 다시 등록해주세요", "확인", null);
                                return;
                            }
                        }

                        AppUtils.putString(activity, "PETLOG_UPLOAD", "");
                        NetworkUtils.encodingCompleteCallback = "";
                        uploadSelectedMedia(datas);
                    }
                });

            } else {
                uploadSelectedMedia(datas);
            }

        } else {
            // With nothing selected only a message appears; the page's upload callback is never
            // called.
            AppUtils.showMessage(activity, "선택된 이미지 또는 영상이 없습니다.", "확인", null);
        }
    }

    /**
     * Stores the file id, edit type (default R) and preview size in a cleared GalleryInfo,
     * registers editReceiver and opens the editor; the callback name defaults to appImageEdit. Bad
     * JSON opens nothing.
     */
    @JavascriptInterface
    public void onImageEdit(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String fileId = jObject.isNull("fileId") ? "" : jObject.getString("fileId");
            String editType = jObject.isNull("editType") ? "R" : jObject.getString("editType");
            String previewWidth = jObject.isNull("previewWidth") ? "200" : jObject.getString("previewWidth");
            String previewHeight = jObject.isNull("previewHeight") ? "300" : jObject.getString("previewHeight");
            NetworkUtils.imageEditCallback = jObject.isNull("callback") ? "appImageEdit" : jObject.getString("callback");

            GalleryInfo.shared().clearData();
            GalleryInfo.shared().setWebEditInfo(fileId, editType, previewWidth, previewHeight);

            // Unregistering first stops editReceiver from being registered twice when the editor
            // opens again.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(editReceiver);
            LocalBroadcastManager.getInstance(activity).registerReceiver(editReceiver, new IntentFilter("EDIT_BROADCAST_FILTER"));

            activity.openPhotoEditor();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing fileId makes getString throw, and nothing is deleted.
     */
    @JavascriptInterface
    public void onDeleteImage(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String fileId = jObject.getString("fileId");

            GalleryInfo.shared().deleteMediaToID(fileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the WebView's own back history, not pendingUrls as onHistoryBack does.
     */
    @JavascriptInterface
    public void onAppHistoryBack() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.webView.goBack();
            }
        });
    }

    @JavascriptInterface
    public void onExtBrowser(final String datas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jObject = new JSONObject(datas);
                    String extUrl = jObject.isNull("url") ? "" : jObject.getString("url");
                    if (extUrl.length() == 0) {
                        AppUtils.showToast(activity, "URL 정보가 없습니다.");
                        return;
                    }

                    if (extUrl.indexOf("http://") == -1 && extUrl.indexOf("https://") == -1) {
                        extUrl = "https://" + extUrl;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(extUrl));
                    activity.startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Offline it hides the loading layout and returns. Otherwise any open detail page is told to
     * finish, and 100 ms later DetailActivity starts with type and url as a new document, request
     * code 0.
     */
    @JavascriptInterface
    public void onNewPage(final String datas) {
        if (!activity.isNetworkConnected) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.loadingLayout.setVisibility(View.GONE);
                }
            });
            AppUtils.showToast(activity, "네트워크 연결 상태를 확인해주세요");
            return;
        }

        Intent rIntent = new Intent("DETAIL_OPEN_APP");
        rIntent.putExtra("FINISH", true);
        // LocalBroadcastManager.sendBroadcast only queues delivery on the main thread, so the 100
        // ms wait lets receivers handle FINISH before the new page starts.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(rIntent);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jObject = new JSONObject(datas);
                    String type = jObject.isNull("type") ? "" : jObject.getString("type");
                    String url = jObject.isNull("url") ? "" : jObject.getString("url");

                    Intent target = new Intent(activity, DetailActivity.class);
                    // FLAG_ACTIVITY_NEW_DOCUMENT opens the page as its own entry in the
                    // recent-apps list.
                    target.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    target.putExtra("type", type);
                    target.putExtra("url", url);
                    activity.startActivityForResult(target, 0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 100);

    }

    @JavascriptInterface
    public void onOrderPage(final String datas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isNetworkConnected) {
                    activity.loadingLayout.setVisibility(View.GONE);
                    AppUtils.showToast(activity, "네트워크 연결 상태를 확인해주세요");
                    return;
                }

                try {
                    JSONObject jObject = new JSONObject(datas);
                    String orderUrl = jObject.isNull("url") ? "" : jObject.getString("url");

                    if (orderUrl.length() == 0) {
                        AppUtils.showToast(activity, "URL 정보가 없습니다.");
                        return;
                    }

                    if (orderUrl.indexOf("http://") == -1 && orderUrl.indexOf("https://") == -1) {
                        orderUrl = "https://" + orderUrl;
                    }

                    String title = jObject.isNull("title") ? "" : jObject.getString("title");
                    String hiddenYn = jObject.isNull("hidden") ? "N" : jObject.getString("hidden");

                    Intent intent = new Intent(activity, OrderPageActivity.class);
                    intent.putExtra("ORDER_PAGE_URL", orderUrl);
                    intent.putExtra("ORDER_PAGE_TITLE", title);
                    intent.putExtra("ORDER_PAGE_TITLE_HIDDEN", hiddenYn);
                    activity.startActivityForResult(intent, 0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replies firstLaunch Y only while FIRST_MEMBER_LOGIN is unset, then sets it, so every later
     * call replies N. The callback name has no default and is not kept in NetworkUtils.
     */
    @JavascriptInterface
    public void onFirstLaunch(String datas) {
        JSONObject resultObject = new JSONObject();
        try {
            JSONObject object = new JSONObject(datas);
            String callback = object.isNull("callback") ? "" : object.getString("callback");

            resultObject.put("firstLaunch", AppUtils.getBoolean(activity, "FIRST_MEMBER_LOGIN", false) ? "N" : "Y");
            activity.runJavascript("javascript:" + callback + "('" + resultObject.toString() + "');");
            AppUtils.putBoolean(activity, "FIRST_MEMBER_LOGIN", true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * parameters is a JSON string nested inside the JSON and parsed a second time; an empty or
     * missing one ends the call. Each field defaults to an empty string before all go to
     * WebViewProvider.reqeustIbrix.
     */
    @JavascriptInterface
    public void onIbrixClick(String datas) {
        Log.e("onIbrixClick : ", "onIbrixClick : " + datas);
        try {
            JSONObject object = new JSONObject(datas);
            String parameters = object.isNull("parameters") ? "" : object.getString("parameters");
            if (parameters.isEmpty()) return;

            JSONObject parametersObject = new JSONObject(parameters);
            String mbrNo = parametersObject.isNull("mbr_no") ? "" : parametersObject.getString("mbr_no");
            String section = parametersObject.isNull("section") ? "" : parametersObject.getString("section");
            // content_id may be a number or text; joining it to an empty string turns both into
            // text, e.g. 123 becomes "123".
            String contentId = parametersObject.isNull("content_id") ? "" : "" + parametersObject.get("content_id");
            String action = parametersObject.isNull("action") ? "" : parametersObject.getString("action");
            String elementId = parametersObject.isNull("element_id") ? "" : parametersObject.getString("element_id");
            String keyword = parametersObject.isNull("keyword") ? "" : parametersObject.getString("keyword");
            String url = parametersObject.isNull("url") ? "" : parametersObject.getString("url");
            String target_url = parametersObject.isNull("target_url") ? "" : parametersObject.getString("target_url");
            String timestamp = parametersObject.isNull("timestamp") ? "" : parametersObject.getString("timestamp");
            String index = parametersObject.isNull("index") ? "" : parametersObject.getString("index");
            String agent = parametersObject.isNull("agent") ? "" : parametersObject.getString("agent");

            String pstInfoAgrYn = parametersObject.isNull("pstInfoAgrYn") ? "" : parametersObject.getString("pstInfoAgrYn");
            String lttd = "0";
            String litd = "0";
            // Location and address are added only with pstInfoAgrYn Y, any case, and a cached
            // location; otherwise lttd and litd stay 0 and optString gives empty strings for the
            // three address fields.
            if ("Y".equals(pstInfoAgrYn.toUpperCase())) {
                if (NetworkUtils.lastLocation != null) {
                    lttd = "" + NetworkUtils.lastLocation.getLatitude();
                    litd = "" + NetworkUtils.lastLocation.getLongitude();
                    parametersObject.put("lttd", lttd);
                    parametersObject.put("litd", litd);
                    parametersObject.put("prclAddr", NetworkUtils.parcelAddress);
                    parametersObject.put("roadAddr", NetworkUtils.roadAddress);
                    parametersObject.put("postNoNew", NetworkUtils.postalCode);
                }
            }

            WebViewProvider.reqeustIbrix(activity, mbrNo, section, contentId, action, elementId, keyword, url, target_url, timestamp, index, agent, lttd, litd, parametersObject.optString("prclAddr"), parametersObject.optString("roadAddr"), parametersObject.optString("postNoNew"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a sign-up event with the channel from SignUpChnnel, spelled so, then passes SignUp and
     * a bundle with the content type and channel name to fbLogger.a_4.e.
     */
    @JavascriptInterface
    public void onUserRegister(String datas) {
        try {
            JSONObject object = new JSONObject(datas);
            AdBrixRm.CommonSignUpChannel signUpChannel;

            if (object.isNull("SignUpChnnel")) {
                signUpChannel = toSignUpChannel(0);
            } else {
                // Numbers map through toSignUpChannel; a missing key uses 0, which like any
                // unknown number gives UserId.
                signUpChannel = toSignUpChannel(object.getInt("SignUpChnnel"));
            }

            // eventAttrs is required here: when it is missing getJSONObject throws and neither
            // event is sent.
            AdBrixRm.AttrModel eventAttrs = toAttrModel(object.getJSONObject("eventAttrs"));

            AbxCommon.signUp(signUpChannel, new AdBrixRm.CommonProperties.SignUp().setAttrModel(eventAttrs));

            String channelString = signUpChannel.channel;

            k fbLogger = k.a(activity);
            Bundle parameters = new Bundle();
            parameters.putString("fb_content_type", "Member");
            parameters.putString("Channel", channelString);
            fbLogger.a_4.e("SignUp", parameters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * No eventName, no event; attributes are optional and default to an empty AttrModel.
     */
    @JavascriptInterface
    public void onSelvedexCustomEvent(String datas) {
        try {
            JSONObject object = new JSONObject(datas);
            if (object.isNull("eventName")) return;
            String eventName = object.getString("eventName");

            AdBrixRm.AttrModel eventAttrs = new AdBrixRm.AttrModel();
            if (!object.isNull("eventAttrs")) {
                eventAttrs = toAttrModel(object.getJSONObject("eventAttrs"));
            }

            AdBrixRm.event(eventName, eventAttrs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes this screen, unregisters a DetailActivity's finishReceiver, broadcasts moveUrl on
     * MOVE_PAGE_BRADCAST and finishes once more after 500 ms with a slide-out exit.
     */
    @JavascriptInterface
    public void onCloseMovePage(final String datas) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.finish();

                    if (activity instanceof DetailActivity) {
                        LocalBroadcastManager.getInstance(activity).unregisterReceiver(((DetailActivity)activity).finishReceiver);
                    }

                    JSONObject jObject = new JSONObject(datas);
                    String moveUrl = jObject.isNull("moveUrl") ? "" : jObject.getString("moveUrl");

                    if (moveUrl.indexOf("http://") == -1 && moveUrl.indexOf("https://") == -1) {
                        moveUrl = "https://" + moveUrl;
                    }

                    Intent intent = new Intent("MOVE_PAGE_BRADCAST");
                    intent.putExtra("MOVE_PAGE_KEY", moveUrl);
                    intent.putExtra("NOT_DETAIL_PAGE_KEY", false);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();

                            activity.overridePendingTransition(R.anim.none, R.anim.right_out);
                        }
                    }, 500);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports the order with totals, payment method, attributes and products, logs it again
     * through logPurchase, and two seconds later may ask for an in-app review under
     * reviewCheckFirstPurchase.
     */
    @JavascriptInterface
    public void onPurchase(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String orderId = jObject.isNull("orderId") ? "" : jObject.getString("orderId");
            // Missing amounts count as 0; a present amount that isn't a number throws and nothing
            // is reported.
            Double orderSales = jObject.isNull("orderSales") ? 0 : jObject.getDouble("orderSales");
            Double discount = jObject.isNull("discount") ? 0 : jObject.getDouble("discount");
            Double deliveryCharge = jObject.isNull("deliveryCharge") ? 0 : jObject.getDouble("deliveryCharge");
            // -1 maps to ETC, like any unknown payment number.
            AdBrixRm.CommercePaymentMethod paymentMethod = toPaymentMethod(-1);
            if (!jObject.isNull("paymentMethod")) {
                paymentMethod = toPaymentMethod(jObject.getInt("paymentMethod"));
            }

            AdBrixRm.AttrModel eventAttrs = new AdBrixRm.AttrModel();
            if (!jObject.isNull("eventAttrs")) {
                eventAttrs = toAttrModel(jObject.getJSONObject("eventAttrs"));
            }

            AdBrixRm.CommonProperties.Purchase purchaseProperties = new AdBrixRm.CommonProperties.Purchase().setAttrModel(eventAttrs);

            ArrayList<AdBrixRm.CommerceProductModel> productModels = new ArrayList<>();
            if (!jObject.isNull("productModels")) {
                JSONArray jArray = jObject.getJSONArray("productModels");
                if (jArray != null && jArray.length() > 0) {
                    // Each product goes through toProductModel, where a bad field yields an empty
                    // model without stopping the loop; an entry that is not an object throws and
                    // stops the whole report.
                    for (int i = 0; i < jArray.length(); ++i) {
                        JSONObject product = jArray.getJSONObject(i);
                        productModels.add(toProductModel(product));
                    }
                }
            }

            AbxCommon.purchase(orderId, productModels, orderSales, discount, deliveryCharge, paymentMethod, purchaseProperties);

            logPurchase(jObject);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    requestInAppReview("reviewCheckFirstPurchase");
                }
            }, 2000);



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Relays the callback name (default appCallMainScript) and data string to whatever listens for
     * MAIN_CALL_FILTER; this page gets no reply.
     */
    @JavascriptInterface
    public void onCallMainScript(final String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String callback = jObject.isNull("callback") ? "appCallMainScript" : jObject.getString("callback");
            String passData = jObject.isNull("data") ? "" : jObject.getString("data");

            Intent intent = new Intent("MAIN_CALL_FILTER");
            intent.putExtra("CALLMAINSCRIPT_CALLBACK_KEY", callback);
            intent.putExtra("CALLMAINSCRIPT_DATAS_KEY", passData);

            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts while the activity is paused: when the page reports playYn Y, videoAllPauses() is
     * run on it; every other case is ignored.
     */
    @JavascriptInterface
    public void onSGRPlayer(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String palyYn = jObject.isNull("playYn") ? "N" : jObject.getString("playYn");

            if (activity.isPaused) {
                if ("Y".equals(palyYn)) {
                    activity.runOnUiThread(new JsEvalRunnable(activity, "javascript:videoAllPauses()"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * N, K or G in any case starts the matching login method on the activity; any other or missing
     * type does nothing.
     */
    @JavascriptInterface
    public void onSnsLogin(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String loginType = jObject.isNull("loginType") ? "" : jObject.getString("loginType");

            if ("N".equals(loginType.toUpperCase())) {
                activity.onNaverLogin();
            } else if ("K".equals(loginType.toUpperCase())) {
                activity.onKakaoLogin();
            } else if ("G".equals(loginType.toUpperCase())) {
                activity.onGoogleLogin();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends First_purchase with the given attributes, or an empty AttrModel when none are given.
     */
    @JavascriptInterface
    public void onFirstPurchase(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            AdBrixRm.AttrModel firstAttrs = new AdBrixRm.AttrModel();
            AdBrixRm.AttrModel eventAttrs = jObject.isNull("eventAttrs") ? firstAttrs : toAttrModel(jObject.getJSONObject("eventAttrs"));

            AdBrixRm.event("First_purchase", eventAttrs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * productModels is a single object here, not an array as in onPurchase; missing parts fall
     * back to empty models, and logProductView then reports the same product.
     */
    @JavascriptInterface
    public void onProductView(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            AdBrixRm.AttrModel eventAttrs = new AdBrixRm.AttrModel();
            if (!jObject.isNull("eventAttrs")) {
                eventAttrs = toAttrModel(jObject.getJSONObject("eventAttrs"));
            }

            AdBrixRm.CommerceProductModel productModel = new AdBrixRm.CommerceProductModel();
            if (!jObject.isNull("productModels")) {
                productModel = toProductModel(jObject.getJSONObject("productModels"));
            }

            AbxCommerce.productView(productModel, eventAttrs);

            logProductView(jObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the keyword with a product list and attributes; unlike purchase, add-to-cart and
     * product view, nothing goes to a second logger.
     */
    @JavascriptInterface
    public void onSearch(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String keyword = jObject.isNull("keyword") ? "" : jObject.getString("keyword");
            AdBrixRm.AttrModel eventAttrs = new AdBrixRm.AttrModel();
            if (!jObject.isNull("eventAttrs")) {
                eventAttrs = toAttrModel(jObject.getJSONObject("eventAttrs"));
            }

            ArrayList<AdBrixRm.CommerceProductModel> productModels = new ArrayList<>();
            if (!jObject.isNull("productModels")) {
                JSONArray jArray = jObject.getJSONArray("productModels");
                if (jArray != null && jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); ++i) {
                        JSONObject product = jArray.getJSONObject(i);
                        productModels.add(toProductModel(product));
                    }
                }
            }

            AbxCommerce.search(keyword, productModels, eventAttrs);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the product list with attributes, then logs it again through logAddToCart.
     */
    @JavascriptInterface
    public void onAddToCart(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            AdBrixRm.AttrModel eventAttrs = new AdBrixRm.AttrModel();
            if (!jObject.isNull("eventAttrs")) {
                eventAttrs = toAttrModel(jObject.getJSONObject("eventAttrs"));
            }

            ArrayList<AdBrixRm.CommerceProductModel> productModels = new ArrayList<>();
            if (!jObject.isNull("productModels")) {
                JSONArray jArray = jObject.getJSONArray("productModels");
                if (jArray != null && jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); ++i) {
                        JSONObject product = jArray.getJSONObject(i);
                        productModels.add(toProductModel(product));
                    }
                }
            }

            AbxCommerce.addToCart(productModels, eventAttrs);

            logAddToCart(jObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes the url onto pendingUrls for onHistoryBack; a missing url pushes an empty string, and
     * repeats are kept.
     */
    @JavascriptInterface
    public void onAddHistory(String datas) {
        try {
            JSONObject jObject = new JSONObject(datas);
            String url = jObject.isNull("url") ? "" : jObject.getString("url");
            activity.pendingUrls.add(url);

            Log.e("History URL", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Empties the stack, so the next onHistoryBack without a url finishes the activity unless it
     * is the main one.
     */
    @JavascriptInterface
    public void onClearHistory() {
        activity.pendingUrls.clear();
    }

    /**
     * Edits the top of pendingUrls: a url replaces it, a missing or empty url pops it, and an
     * empty stack is left alone. Example: [A, B] with C gives [A, C]; with no url it gives [A].
     */
    @JavascriptInterface
    public void onReplaceHistory(String datas) {
        try {
            if (activity.pendingUrls.size() == 0) return;

            int lastIndex = activity.pendingUrls.size() - 1;

            JSONObject jObject = new JSONObject(datas);
            String url = jObject.isNull("url") ? "" : jObject.getString("url");

            if (url.length() > 0) {
                if (!activity.pendingUrls.get(lastIndex).equals(url)) {
                    activity.pendingUrls.set(lastIndex, url);
                }

            } else {
                activity.pendingUrls.remove(lastIndex);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the reply name from datas again, default appIsAutoPlay, and adds PIP flags: pipYn Y
     * only on Android 8.0 (O) and later in an activity whose local class name contains
     * DetailActivity, onCloseYn Y in such an activity on any version.
     */
    public final void sendAutoPlayStatus(String datas, String status) {
        JSONObject resultObject = new JSONObject();

        try {
            JSONObject object = new JSONObject(datas);
            NetworkUtils.autoPlayCallback = object.isNull("callback") ? "appIsAutoPlay" : object.getString("callback");
            resultObject.put("isAutoPlay", status);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (activity.getLocalClassName().indexOf("DetailActivity") > -1) {
                    resultObject.put("pipYn", "Y");
                    resultObject.put("onCloseYn", "Y");
                } else {
                    resultObject.put("pipYn", "N");
                    resultObject.put("onCloseYn", "N");
                }
            } else {
                if (activity.getLocalClassName().indexOf("DetailActivity") > -1) {
                    resultObject.put("pipYn", "N");
                    resultObject.put("onCloseYn", "Y");
                } else {
                    resultObject.put("pipYn", "N");
                    resultObject.put("onCloseYn", "N");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent even if datas fails to parse, then as an empty object under whatever name
        // autoPlayCallback already held; the name is cleared afterwards.
        activity.runJavascript("javascript:" + NetworkUtils.autoPlayCallback + "('" + resultObject.toString() + "');");
        NetworkUtils.autoPlayCallback = "";
    }

    /**
     * Copies each top-level key whose value is a whole number, decimal, boolean or string; nested
     * objects, arrays and JSON null are skipped, and a key that fails is logged while the rest are
     * still copied.
     */
    public final AdBrixRm.AttrModel toAttrModel(JSONObject jObj) {
        AdBrixRm.AttrModel attrModel = new AdBrixRm.AttrModel();

        if (jObj == null || jObj.length() == 0) {
            return attrModel;
        }

        Iterator<String> keys = jObj.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object value = jObj.get(key);

                // Integer and Long both go through getLong, so every whole number is stored as a
                // long; 3 stays 3, while 3.5 takes the double branch.
                if (value instanceof Long || value instanceof Integer) {
                    attrModel.setAttrs(key, jObj.getLong(key));

                } else if (value instanceof Double) {
                    attrModel.setAttrs(key, jObj.getDouble(key));

                } else if (value instanceof Boolean) {
                    attrModel.setAttrs(key, jObj.getBoolean(key));

                } else if (value instanceof String) {
                    attrModel.setAttrs(key, jObj.getString(key));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return attrModel;
    }

    /**
     * Missing fields default to empty text or 0 and currency 1, which is KR_KRW. All values are
     * read before any setter runs, so a JSONException, e.g. a price of abc, returns the model
     * empty.
     */
    public final AdBrixRm.CommerceProductModel toProductModel(JSONObject jObj) {
        AdBrixRm.CommerceProductModel productModel = new AdBrixRm.CommerceProductModel();

        if (jObj == null || jObj.length() == 0) {
            return productModel;
        }

        try {
            String productId = jObj.isNull("productId") ? "" : jObj.getString("productId");
            String productname = jObj.isNull("productName") ? "" : jObj.getString("productName");
            Double price = jObj.isNull("price") ? 0 : jObj.getDouble("price");
            Integer quantity = jObj.isNull("quantity") ? 0 : jObj.getInt("quantity");
            Double discount = jObj.isNull("discount") ? 0 : jObj.getDouble("discount");
            AdBrixRm.Currency currency = jObj.isNull("currency") ? toSelveDexCurrency(1) : toSelveDexCurrency(jObj.getInt("currency"));
            AdBrixRm.CommerceCategoriesModel categoryModel = new AdBrixRm.CommerceCategoriesModel();

            // Each categorys entry goes to setCategory in order; a missing value or one that is
            // not an array leaves the categories empty.
            JSONArray jArray = jObj.optJSONArray("categorys");
            if (jArray != null && jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); ++i) {
                    categoryModel.setCategory(jArray.getString(i));
                }
            }

            AdBrixRm.AttrModel attrModel = null;
            // has rather than isNull: a productDetailAttrs of JSON null makes getJSONObject throw,
            // which leaves the whole model empty.
            if (jObj.has("productDetailAttrs")) {
                JSONObject jAttr = jObj.getJSONObject("productDetailAttrs");
                if (jAttr != null && jAttr.length() > 0) {
                    attrModel = toAttrModel(jAttr);
                }
            }

            productModel.setProductID(productId);
            productModel.setProductName(productname);
            productModel.setPrice(price);
            productModel.setQuantity(quantity);
            productModel.setDiscount(discount);
            productModel.setCurrency(currency);
            productModel.setCategory(categoryModel);

            if (attrModel != null) {
                productModel.setAttrModel(attrModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return productModel;
    }

    /**
     * 1 to 13 pick a channel; 0, negatives and anything above 13 give UserId, the same as 10.
     */
    public final AdBrixRm.CommonSignUpChannel toSignUpChannel(int value) {
        switch (value) {
            case 1:
                return AdBrixRm.CommonSignUpChannel.Kakao;
            case 2:
                return AdBrixRm.CommonSignUpChannel.Naver;
            case 3:
                return AdBrixRm.CommonSignUpChannel.Line;
            case 4:
                return AdBrixRm.CommonSignUpChannel.Google;
            case 5:
                return AdBrixRm.CommonSignUpChannel.Facebook;
            case 6:
                return AdBrixRm.CommonSignUpChannel.Twitter;
            case 7:
                return AdBrixRm.CommonSignUpChannel.whatsApp;
            case 8:
                return AdBrixRm.CommonSignUpChannel.QQ;
            case 9:
                return AdBrixRm.CommonSignUpChannel.WeChat;
            case 10:
                return AdBrixRm.CommonSignUpChannel.UserId;
            case 11:
                return AdBrixRm.CommonSignUpChannel.ETC;
            case 12:
                return AdBrixRm.CommonSignUpChannel.SkTid;
            case 13:
                return AdBrixRm.CommonSignUpChannel.AppleId;
            default:
                return AdBrixRm.CommonSignUpChannel.UserId;
        }
    }

    /**
     * 1 to 3 pick card, bank transfer or mobile payment; 4 and everything else give ETC.
     */
    public final AdBrixRm.CommercePaymentMethod toPaymentMethod(int value) {
        switch (value) {
            case 1:
                return AdBrixRm.CommercePaymentMethod.CreditCard;
            case 2:
                return AdBrixRm.CommercePaymentMethod.BankTransfer;
            case 3:
                return AdBrixRm.CommercePaymentMethod.MobilePayment;
            case 4:
                return AdBrixRm.CommercePaymentMethod.ETC;
            default:
                return AdBrixRm.CommercePaymentMethod.ETC;
        }
    }

    /**
     * Builds the per-product object for the logging helpers: id, quantity, value from price,
     * discount, product_title, currency fixed to KRW, and category as the array's JSON text, e.g.
     * ["food","toy"]. A JSONException returns an empty object rather than a partial one.
     */
    public JSONObject productToJson(JSONObject jObj){
        JSONObject jsonObject = new JSONObject();


        if (jObj == null || jObj.length() == 0) {
            return jsonObject;
        }

        try {
            String productId = jObj.isNull("productId") ? "" : jObj.getString("productId");
            String productname = jObj.isNull("productName") ? "" : jObj.getString("productName");
            Double price = jObj.isNull("price") ? 0 : jObj.getDouble("price");
            Integer quantity = jObj.isNull("quantity") ? 0 : jObj.getInt("quantity");
            Double discount = jObj.isNull("discount") ? 0 : jObj.getDouble("discount");

            JSONArray jArray = jObj.isNull("categorys") ? new JSONArray() : jObj.getJSONArray("categorys");

            jsonObject.put("id",productId);
            jsonObject.put("quantity",quantity);
            jsonObject.put("currency","KRW");
            jsonObject.put("value",price);
            jsonObject.put("discount",discount);
            jsonObject.put("category",jArray.toString());
            jsonObject.put("product_title",productname);



        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }

        return jsonObject;
    }
    /**
     * Builds a bundle with the product ids and product objects from productModels and hands it
     * with the order total and currency to loggerImpl.h.
     */
    public void logPurchase(JSONObject requestObject) {
        k fbLogger = k.a(this.activity);

        Bundle parameters = new Bundle();
        parameters.putString("fb_currency","KRW");
        parameters.putString("fb_content_type","product");
        Double sales = 0.0;

        try {
            // orderSales defaults to 0. If productModels fails to parse, the content fields are
            // left out of the bundle but the total is still logged.
            sales = requestObject.isNull("orderSales") ? 0 : requestObject.getDouble("orderSales");

            JSONArray jsonArray = new JSONArray();
            JSONArray itemsArray = new JSONArray();
            if(!requestObject.isNull("productModels")) {
                JSONArray productArray = requestObject.getJSONArray("productModels");
                if (productArray != null && productArray.length() > 0) {
                    for (int lp = 0; lp < productArray.length(); lp++) {
                        JSONObject jsonObject = productToJson(productArray.getJSONObject(lp));

                        String id = jsonObject.isNull("id") ? "" : jsonObject.getString("id");
                        jsonArray.put(jsonObject);
                        itemsArray.put(id);
                    }
                }
            }

            parameters.putString("fb_content_id",itemsArray.toString());
            parameters.putString("fb_content",jsonArray.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // new BigDecimal(double) keeps the double's exact binary value, e.g. 0.1 becomes
        // 0.1000000000000000055511151231257827..., and Locale.KOREA gives the KRW currency.
        BigDecimal totalAmount = new BigDecimal(sales);
        Currency currency = Currency.getInstance(Locale.KOREA);

        l loggerImpl = fbLogger.a_4;
        if (!c.d.k0.f0.m.a.b(loggerImpl)) {
            try {
                // The warning is logged only when c.d.i0.c0.g_2.a() returns true, and the purchase
                // is passed on after it either way; any Throwable goes to c.d.k0.f0.m.a.a instead
                // of escaping.
                if (c.d.i0.c0.g_2.a()) {
                    Log.w(l.c_4, "You are logging purchase events while auto-logging of in-app purchase is enabled in the SDK. Make sure you don't log duplicate events");
                }
                loggerImpl.h(totalAmount, currency, parameters, false);
            } catch (Throwable t) {
                c.d.k0.f0.m.a.a(t, loggerImpl);
            }
        }
    }
    /**
     * Sums price times quantity over all products, with productToJson's 0 for missing values.
     * Example: 3000 x 2 plus 1500 x 1 gives 7500.0, passed along with fb_mobile_add_to_cart.
     */
    public void logAddToCart(JSONObject requestObject) {
        k fbLogger = k.a(this.activity);

        Bundle parameters = new Bundle();
        parameters.putString("fb_currency","KRW");
        parameters.putString("fb_content_type","product");
        Double sales = 0.0;

        try {

            JSONArray jsonArray = new JSONArray();
            JSONArray itemsArray = new JSONArray();
            if(!requestObject.isNull("productModels")) {
                JSONArray productArray = requestObject.getJSONArray("productModels");
                if (productArray != null && productArray.length() > 0) {
                    for (int lp = 0; lp < productArray.length(); lp++) {
                        JSONObject jsonObject = productToJson(productArray.getJSONObject(lp));

                        String contentId = jsonObject.isNull("id") ? "" : jsonObject.getString("id");

                        Double valueSales = jsonObject.isNull("value") ? 0 : jsonObject.getDouble("value");
                        Integer qtySales = jsonObject.isNull("quantity") ? 0 : jsonObject.getInt("quantity");
                        sales += valueSales *qtySales;


                        jsonArray.put(jsonObject);
                        itemsArray.put(contentId);
                    }
                }
            }

            parameters.putString("fb_content_id",itemsArray.toString());
            parameters.putString("fb_content",jsonArray.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        fbLogger.a_4.d("fb_mobile_add_to_cart",sales,parameters);
    }

    /**
     * Uses price times quantity of the single product, so 12000 with a missing quantity gives 0.0.
     * fb_content_id is the bare id, where the purchase and cart helpers send an array of ids.
     */
    public void logProductView(JSONObject requestObject) {
        k fbLogger = k.a(this.activity);

        Bundle parameters = new Bundle();
        parameters.putString("fb_currency","KRW");
        parameters.putString("fb_content_type","product");

        Double valueSales = 0.0;
        Integer qtySales = 0;
        String id = "";

        try {

            if(!requestObject.isNull("productModels")) {
                JSONObject jsonObject = productToJson(requestObject.getJSONObject("productModels"));

                parameters.putString("fb_content",jsonObject.toString());

                valueSales = jsonObject.isNull("value") ? 0 : jsonObject.getDouble("value");
                qtySales = jsonObject.isNull("quantity") ? 0 : jsonObject.getInt("quantity");

                id = jsonObject.isNull("id") ? "" : jsonObject.getString("id");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.putString("fb_content_id",id);


        fbLogger.a_4.d("fb_mobile_content_view",valueSales*qtySales,parameters);
    }



    /**
     * 1 to 14 pick a currency; 1, 0 and any other unknown number give KR_KRW, which is also
     * toProductModel's default.
     */
    public final AdBrixRm.Currency toSelveDexCurrency(int value) {
        switch (value) {
            case 1:
                return AdBrixRm.Currency.KR_KRW;
            case 2:
                return AdBrixRm.Currency.US_USD;
            case 3:
                return AdBrixRm.Currency.JP_JPY;
            case 4:
                return AdBrixRm.Currency.EU_EUR;
            case 5:
                return AdBrixRm.Currency.UK_GBP;
            case 6:
                return AdBrixRm.Currency.CN_CNY;
            case 7:
                return AdBrixRm.Currency.TW_TWD;
            case 8:
                return AdBrixRm.Currency.HK_HKD;
            case 9:
                return AdBrixRm.Currency.ID_IDR;
            case 10:
                return AdBrixRm.Currency.IN_INR;
            case 11:
                return AdBrixRm.Currency.RU_RUB;
            case 12:
                return AdBrixRm.Currency.TH_THB;
            case 13:
                return AdBrixRm.Currency.VN_VND;
            case 14:
                return AdBrixRm.Currency.MY_MYR;
            default:
                return AdBrixRm.Currency.KR_KRW;
        }
    }

    /**
     * Reads upload options with defaults for channel, playlist, progress N and callback
     * appUploadComplete, then shows the progress dialog or the loading indicator. Then it starts
     * the upload: one video when the first item is V, else one or many images by count.
     */
    public final void uploadSelectedMedia(final String datas) {
        String prefixPath = "";
        String channelId = "";
        String playlistId = "";
        String isProgressYn = "";

        try {
            JSONObject jObject = new JSONObject(datas);
            prefixPath = jObject.isNull("prefixPath") ? "" : jObject.getString("prefixPath");
            channelId = jObject.isNull("channel_id") ? "aboutpet_log" : jObject.getString("channel_id");
            playlistId = jObject.isNull("playlist_id") ? "unclassified" : jObject.getString("playlist_id");
            isProgressYn = jObject.isNull("uploadWithProgress") ? "N" : jObject.getString("uploadWithProgress");
            NetworkUtils.uploadCompleteCallback = jObject.isNull("callback") ? "appUploadComplete" : jObject.getString("callback");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String withProgressYn = isProgressYn;
        // Copied into finals so onRetry can repeat the same upload later.
        final String retryPrefixPath = prefixPath, retryChannelId = channelId, retryPlaylistId = playlistId;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("Y".equals(withProgressYn)) {
                    // Built for the first selected item; the list must not be empty, which
                    // onFileUpload checks before calling.
                    progressDialog = new UploadProgressDialog(activity, GalleryInfo.shared().mSelectedMediaList.get(0));

                    progressDialog.listener = new UploadProgressDialog.UploadListener() {
                        @Override
                        public void onClose() {
                            // The dialog already cancelled the request; close it.
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        @Override
                        public void onRetry() {
                            // The same upload again, into this dialog (it has reset itself).
                            List<GalleryModel> list = GalleryInfo.shared().mSelectedMediaList;
                            // Retry makes the same choice as the first try, video or single or
                            // multi image, always with progress on.
                            if ("V".equals(list.get(0).getMediaType())) {
                                UploadProvider.uploadVideo(activity, "upload_vod", retryChannelId, retryPlaylistId, list.get(0), true, uploadListener);
                            } else if (list.size() == 1) {
                                UploadProvider.uploadSingleImages(activity, retryPrefixPath, list, true, uploadListener);
                            } else {
                                UploadProvider.uploadMultiImages(activity, retryPrefixPath, list, true, uploadListener);
                            }
                        }
                    };

                    progressDialog.show();

                } else {
                    AppUtils.showLoading(activity);
                }
            }
        });

        // The dialog or loading indicator is posted before the upload starts, so progress posted
        // afterwards finds progressDialog already set.
        if ("V".equals(GalleryInfo.shared().mSelectedMediaList.get(0).getMediaType())) {
            UploadProvider.uploadVideo(activity, "upload_vod", channelId, playlistId, GalleryInfo.shared().mSelectedMediaList.get(0), "Y".equals(withProgressYn.toUpperCase()) ? true : false, uploadListener);

        } else {
            if (GalleryInfo.shared().mSelectedMediaList.size() == 1) {
                UploadProvider.uploadSingleImages(activity, prefixPath, GalleryInfo.shared().mSelectedMediaList, "Y".equals(withProgressYn.toUpperCase()) ? true : false, uploadListener);

            } else {
                UploadProvider.uploadMultiImages(activity, prefixPath, GalleryInfo.shared().mSelectedMediaList, "Y".equals(withProgressYn.toUpperCase()) ? true : false, uploadListener);
            }
        }
    }

    /**
     * Null means 0,0, so 0,0 with authYn Y can mean permission was given but no fix was available;
     * the callback name is cleared after sending.
     */
    public final void sendLocation(Location location, String isFlagYn) {
        double lat = 0;
        double lng = 0;

        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }

        try {
            JSONObject jResultObject = new JSONObject();
            jResultObject.put("latitude", lat);
            jResultObject.put("longitude", lng);
            jResultObject.put("authYn", isFlagYn);

            activity.runJavascript("javascript:" + NetworkUtils.currentLocationCallback + "('" + jResultObject.toString() + "');");
            NetworkUtils.currentLocationCallback = "";

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Skips when the key already holds Y. Otherwise it enables the PlayCoreDialogWrapperActivity
     * component of this package, starts the review request and marks the key Y.
     */
    public void requestInAppReview(String key) {
        String checkFlag = AppUtils.getString(this.activity,key,"");
        if(checkFlag.length() > 0 && checkFlag.equals("Y")){
            return;
        }


        Context context = this.activity;

        ComponentName componentName =
                new ComponentName(context.getPackageName(),
                        "com.google.android.play.core.common.PlayCoreDialogWrapperActivity");
        d.a.b.b.g.h_2.G(context.getPackageManager(), componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

        // Falls back to the activity itself when getApplicationContext returns null.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }


        c.e.b.d.a.f.c_2 manager = new c.e.b.d.a.f.c_2(new c.e.b.d.a.f.h_2(context));

        c.e.b.d.a.f.h_2 reviewService = manager.a;
        f_2 reviewLogger = c.e.b.d.a.f.h_2.c_4;
        reviewLogger.b(Log.INFO, "requestInAppReview (%s)", new Object[]{reviewService.b});

        r task;
        // Both branches leave task set, so ReviewLauncher below is attached in either case.
        if (reviewService.a == null) {
            reviewLogger.b(Log.ERROR, "Play Store app is either not installed or not the official version", new Object[0]);
            c.e.b.d.a.f.e reviewException = new c.e.b.d.a.f.e();
            task = new r();
            task.b(reviewException);

        } else {
            n taskSource = new n<>();
            reviewService.a.a(new c.e.b.d.a.f.f_2(reviewService, taskSource, taskSource));
            task = taskSource.a;
        }


        // ReviewLauncher gets this bridge and the manager and is attached through task.b before
        // task.c() runs.
        ReviewLauncher launcher = new ReviewLauncher(this, manager);
        task.b.a(new g_2<>(c.e.b.d.a.h.e.a, launcher));
        task.c();

        // Saved once the request is started, not when a review appears, so a failed or skipped
        // review is not tried again for this key.
        AppUtils.putString(this.activity,key,"Y");



    }

}
