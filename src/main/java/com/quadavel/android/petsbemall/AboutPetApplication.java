/*
 * Application class that gates startup on the app's signing certificate, then sets deep-link
 * listeners, SDK static settings and logging flags. onCreate hashes each signature and either
 * exits the process or calls startApp. Once startLocationUpdates has run, the fused location
 * client delivers fixes on the main looper to locationCallback. That callback stores the fix in
 * NetworkUtils.lastLocation and starts a reverse-geocode request on a new thread. The handler
 * polls an encoding check through WebViewProvider and updates loadingOverlay, re-posting itself
 * every five seconds until the check reports an upload or an error.
 */
package com.quadavel.android.petsbemall;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import c.i.a.a.b.geocode.GeocodeApi;
import c.i.a.a.b.geocode.ReverseGeocodeTask;
import c.i.a.a.b.net.ApiKeyInterceptor;
import c.i.a.a.b.net.NetworkUtils;
import app.ui.animation.WebViewActivity;

import c.d.n;
import c.d.y;
import com.google.gson.GsonBuilder;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.application.AbxApplication;
import com.kakao.sdk.common.model.ApplicationContextInfo;
import com.kakao.sdk.common.model.ApprovalType;
import com.kakao.sdk.common.model.ServerHosts;
import com.quadavel.android.petsbemall.webview.model.WebViewProvider;

import common.util.AppUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class AboutPetApplication extends AbxApplication implements AdBrixRm.DeferredDeeplinkListener, AdBrixRm.DeeplinkListener {

    /**
     * Screen whose encoding layout the handler updates; the handler sets it to null after
     * reporting an error.
     */
    public WebViewActivity loadingOverlay;

    /**
     * Non-null once startLocationUpdates has run; that method uses it as the guard against
     * registering twice.
     */
    public FusedLocationProviderClient fusedLocationClient; // 위치 제공자
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Guards against both a missing result and a result with no fix, so the code below
            // never reads a null Location.
            if (locationResult == null || locationResult.getLastLocation() == null) {
                return;
            }

            Location location = locationResult.getLastLocation();
            // Published as shared state before the network request is built, so it is updated even
            // if the request later fails.
            NetworkUtils.lastLocation = location;

            // Longitude is passed before latitude; the resulting string is what ReverseGeocodeTask
            // receives.
            String coords = String.format("", location.getLongitude(), location.getLatitude());

            // 현재 좌표로 Naver Open API 요청을 실행한다.
            {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.NONE);

                OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
                httpClient.addInterceptor(logging);
                // Network interceptors run on each request that actually goes out over the
                // network, after the application-level logging interceptor above.
                httpClient.addNetworkInterceptor(new ApiKeyInterceptor());

                httpClient.connectTimeout(1, TimeUnit.MINUTES);
                httpClient.readTimeout(1, TimeUnit.MINUTES);
                // The write timeout is Integer.MAX_VALUE milliseconds, about 24.8 days, while
                // connect and read are capped at one minute each.
                httpClient.writeTimeout(Integer.MAX_VALUE, TimeUnit.MILLISECONDS);
                // A new client, Gson and Retrofit instance are built for every location result, so
                // nothing here is shared between requests.
                OkHttpClient client = httpClient.build();

                GsonBuilder gsonbuilder = new GsonBuilder();
                gsonbuilder.enableComplexMapKeySerialization();
                Gson gson = gsonbuilder.create();

                Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                retrofitBuilder.baseUrl(NetworkUtils.baseUrl("https://naveropenapi.apigw.ntruss.com/"));
                retrofitBuilder.client(client);
                GsonConverterFactory converter = GsonConverterFactory.create(gson);
                retrofitBuilder.addConverterFactory(converter);
                Retrofit retrofit = retrofitBuilder.build();

                GeocodeApi api = retrofit.create(GeocodeApi.class);

                // The callback runs on the main looper, so the blocking request is moved to its
                // own thread; each fix starts a new thread.
                new Thread(new ReverseGeocodeTask(api, coords)).start();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        PackageInfo packageInfo = null;
        try {
            // GET_SIGNATURES makes packageInfo.signatures hold the signing certificates that the
            // loop below reads.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) Log.e("KeyHash", "KeyHash:null");

        // 서명 해시가 허용된 값과 다르면 종료한다.
        for (Signature signature : packageInfo.signatures) {
            // Each certificate is hashed with SHA-256 and Base64-encoded; a match with any
            // reference value breaks out before System.exit, and startApp runs. Base64.DEFAULT
            // appends a line terminator, and the reference values are encoded the same way, so
            // equals compares like with like.
            try {
                MessageDigest md = MessageDigest.getInstance("SHA256");
                md.update(signature.toByteArray());

                String signatureString = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                String allowedHash = Base64.encodeToString(new byte[]{}, Base64.DEFAULT);
                String allowedHash2 = Base64.encodeToString(new byte[]{}, Base64.DEFAULT);
                String releaseHash = Base64.encodeToString(new byte[]{}, Base64.DEFAULT);

                if (signatureString.equals(allowedHash) || signatureString.equals(allowedHash2)) {
                    break;
                } else if (signatureString.equals(releaseHash)) {
                    break;
                }

            } catch (NoSuchAlgorithmException e) {
            }
            // Reached when the hash matched no reference or the digest algorithm was unavailable;
            // the process ends with status 0 before startApp.
            System.exit(0);
        }

        // Runs when the loop broke on a match, or when the signatures array was empty and the loop
        // body never ran.
        startApp();
    }

    // 서명 확인 뒤의 초기화.
    void startApp() {
        // Both listeners are this application, so deep-link callbacks arrive in onReceiveDeeplink
        // and onReceiveDeferredDeeplink below.
        AdBrixRm.setDeeplinkListener(this);
        AdBrixRm.setDeferredDeeplinkListener(this);

        // Kakao SDK 초기화
        ServerHosts hosts = new ServerHosts();
        ApprovalType approvalType = new ApprovalType();
        c.a.a.b.a.a_2 sdkType = c.a.a.b.a.a_2.KOTLIN;
        c.a.a.b.a.b = hosts;
        c.a.a.b.a.c = false;
        c.a.a.b.a.d = approvalType;
        // The static fields are assigned in place; the context info is built from this
        // application, two empty strings and the KOTLIN type value.
        c.a.a.b.a.a = new ApplicationContextInfo(this, "", "", sdkType);

        // APP_EVENTS 로깅 활성화
        n.i_3 = true;

        y behavior = y.APP_EVENTS;
        HashSet<y> loggingBehaviors = n.b_3;
        // The shared set is locked while it is read and changed, so the add and the contains
        // checks form one step for other code that synchronizes on it.
        synchronized (loggingBehaviors) {
            loggingBehaviors.add(behavior);

            // When debug info logging is already on, the warning behavior is turned on with it.
            if (loggingBehaviors.contains(y.GRAPH_API_DEBUG_INFO)) {
                y warning = y.GRAPH_API_DEBUG_WARNING;
                if (!loggingBehaviors.contains(warning)) {
                    loggingBehaviors.add(warning);
                }
            }
        }
    }

    // 위치 갱신 받기 시작한다.
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {

        // Only the first call registers for updates; later calls return here.
        if (fusedLocationClient != null) return;

        // 10분 주기로 요청.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // 10 * 60 * 1000 = 600000 ms between requested fixes.
        locationRequest.setInterval(10 * 60 * 1000);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Callbacks are delivered on the main looper, which is why locationCallback hands the
        // network work to a thread.
        fusedLocationClient.requestLocationUpdates(locationRequest,
                locationCallback,
                Looper.getMainLooper());
    }

    @Override
    public void onReceiveDeferredDeeplink(String url) {

    }

    @Override
    public void onReceiveDeeplink(String url) {
        // Logged at error level, with the URL as the message.
        Log.e("onReceiveDeeplink : " , url );
    }


    /**
     * Polling loop: each message reads the stored PETLOG_UPLOAD value and asks WebViewProvider for
     * its encoding state.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            String petlogList = AppUtils.getString(AboutPetApplication.this, "PETLOG_UPLOAD", "");

            WebViewProvider viewProvider = new WebViewProvider();
            viewProvider.requestEncodingCheck(
                    petlogList,
                    new WebViewProvider.EncodingCheckListener() {
                        @Override
                        public void onResult(boolean isErr, boolean isUploaded) {
                            // Upload done: hide the encoding layout and clear both the stored
                            // value and NetworkUtils.encodingCompleteCallback. This branch reads
                            // loadingOverlay directly, so it expects the field to be set.
                            if (isUploaded) {
                                loadingOverlay.encodingLayout.setVisibility(View.GONE);
                                AppUtils.putString(loadingOverlay, "PETLOG_UPLOAD", "");
                                NetworkUtils.encodingCompleteCallback = "";
                            } else if (isErr) {
                                if (loadingOverlay != null) {
                                    // Shows the refresh control once and drops the reference, so
                                    // later results do not touch that screen.
                                    loadingOverlay.showEncodingRefresh();
                                    loadingOverlay = null;
                                }
                            } else {
                                // Neither uploaded nor failed: check again after 5000 ms, which
                                // re-enters handleMessage.
                                handler.sendEmptyMessageDelayed(0, 5000L);
                            }
                        }
                    }
            );
        }
    };
}
