/*
 * Hosts the app's web content in a configured main WebView, a stack of popup WebViews inside
 * popupLayout and an encoding-status banner, and connects them to native screens. Scripts sent
 * through runJavascript or JsEvalRunnable go to the last popup when one exists, so popupWebViews
 * is shared state that loadPageUrl, onBackPressed and the runnable keep in step with popupLayout
 * and the title bar. Native screens report back through onActivityResult, which reads values from
 * intents or shared preferences and passes them to page callbacks whose names are held in
 * NetworkUtils. onCreate assigns the view fields that the other methods use, so it must run before
 * any of them.
 */
package app.ui.animation;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quadavel.android.petsbemall.AboutPetApplication;
import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.camera.controller.CropActiviy;
import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;
import com.quadavel.android.petsbemall.gallery.model.GalleryModel;
import com.quadavel.android.petsbemall.main.controller.DetailActivity;
import com.quadavel.android.petsbemall.main.controller.MainActivity;

import app.web.bridge.AppJsInterface;
import app.webclient.BridgeChromeClient;
import app.webclient.BrowserViewClient;
import common.util.AppUtils;
import c.i.a.a.b.net.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several methods branch on which concrete activity this is (MainActivity or DetailActivity
 * checks), so the same code serves more than one screen.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends AppCompatActivity implements View.OnClickListener, View.OnScrollChangeListener{
  public static final int DEFAULT_VALUE = 0;
   // <editor-fold desc="variable">
    public WebView webView;
    /**
     * Not assigned in this class; onBackPressed null-checks it before routing a back press to
     * jsInterface.onHideWebChat.
     */
    public WebView chatWebView; // 채팅을 위한 웹뷰
    /**
     * Holds the popup web views and is hidden whenever popupWebViews becomes empty.
     */
    public FrameLayout popupLayout;
    public ConstraintLayout titleLayout;
    public TextView pageTitle;
    public ConstraintLayout encodingLayout; // 영상 인코딩 레이아웃
    public ImageView encodingLoadingIcon; // 로딩중 아이콘
    public ImageView encodingRefreshIcon; // 인코딩완료 아이콘
    public TextView encodingText; // 인코딩중 텍스트

    public TextView encodingEndText; // 인코딩완료 텍스트

    public AppJsInterface jsInterface;
    public BridgeChromeClient chromeHandler;

    /**
     * Non-null only during the 3-second window after a first exit-confirming back press;
     * confirmExit treats a non-null value as the second press.
     */
    public Timer backTimer;

    public boolean isNetworkConnected;
    /**
     * Pending file-chooser answer for the page; the 8484 branch of onActivityResult delivers to it
     * and then sets it to null, so each callback is answered once.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * A result for this request code only closes the page's picture UI after 500 ms; no image is
     * read from it.
     */
    public int cameraRequestCode = 6754;


    public final String[] restrictedPaths = new String[]{
            "insertMyPetInclRecodePage",
            "indexPetLogInsertView",
            "petInsertView",
            "join/indexTerms",
            "join/indexJoin",
            "join/indexTag",
            "join/indexResult",
            "petInsertSuccess",
            "indexLogin",
            "myPetListView?deleteYn=Y",
            "myPetView?petNo=",
            "petUpdateView?petNo",
            "log/home"
    };

    // webview agent setting
    public String userAgentSuffix = " apet";
    /**
     * Made visible by movePageReceiver just before it loads a new URL.
     */
    public ConstraintLayout loadingLayout;

    // 팝업 웹뷰 리스트
    public ArrayList<WebView> popupWebViews = new ArrayList<>();

    public boolean isGoogleLoginPage = false;
    /**
     * When true, onBackPressed sends the press to the main web view's history before anything
     * else, even while popups are open.
     */
    public boolean canGoBackWebView = false;
    /**
     * When true and no chat view is visible, back presses call the page function named by
     * NetworkUtils.backSelectedCallback instead of closing popups.
     */
    public boolean hasJsBackHandler = false;

    // 생명주기 pause 확인용 변수
    public boolean isPaused = false;

    // 스크롤 다운감지 변수
    public float lastScrollY = 0.0f;

    // 스크롤다운 애니메이터 변수
    public ObjectAnimator showAnimator;
    /**
     * Each animator field is non-null only while its fade runs; its listener resets it to null on
     * end or cancel, which lets onScrollChange and showEncodingLayout avoid starting a second fade
     * of the same kind.
     */
    public ObjectAnimator hideAnimator;

    // 인코딩중 상태 체크 용도
    public boolean isPetLogUploading = false;

    public ArrayList<String> pendingUrls = new ArrayList<>();

    /**
     * Set from each page-move broadcast, defaulting to true when the extra is absent.
     */
    public  boolean isNotDetailPage = true;

    /**
     * Registered in onCreate only for MainActivity; on a broadcast carrying MOVE_PAGE_KEY it shows
     * the loading overlay and loads that URL in the main web view, leaving any open popups in
     * place.
     */
    public BroadcastReceiver movePageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("MOVE_PAGE_KEY")) {
                loadingLayout.setVisibility(View.VISIBLE);
                String url = intent.getStringExtra("MOVE_PAGE_KEY");
                isNotDetailPage = intent.getBooleanExtra("NOT_DETAIL_PAGE_KEY", true);
                webView.loadUrl(url);
            }
        }
    };
    // </editor-fold>

    /**
     * 팝업 웹뷰를 정리하고 메인 웹뷰에서 url을 로드
     */
    public void loadPageUrl(String url) {
        // 예외처리
        if (url == null || url.length() <= 0) {
            // Null or empty URLs are ignored, leaving popups and the current page unchanged.
            return;
        }
        //상세화면이면 메인으로 이동
        if (DetailActivity.class.isInstance(this)) {
            // A detail screen does not load the URL itself; it starts the main activity and
            // finishes, so the URL is dropped here.
            startMainActivity();
            this.finish();
            return;
        }
        // 기존 팝업 웹뷰 리스트 삭제
        if (popupWebViews.size() > 0) {
            // Each popup is detached from the layout before destroy so no destroyed WebView stays
            // in the view hierarchy.
            for (WebView v : popupWebViews) {
                popupLayout.removeView(v);
                v.destroy();
            }
            popupWebViews.clear();
            if (popupWebViews.size() == 0) {
                popupLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                pageTitle.setText("");
            }
        }
        popupLayout.setVisibility(View.GONE);
        webView.loadUrl(url);

        // Clears landingUrl so later reads of this activity's intent no longer find it.
        this.getIntent().removeExtra("landingUrl");

    }

    public void onKakaoLogin() {

    }

    public void onNaverLogin() {

    }

    public void onGoogleLogin() {

    }

    // <editor-fold desc="click listener">
    public View.OnClickListener encodingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 완료 상태일때만 클릭 처리
            if (encodingLoadingIcon.getVisibility() == View.GONE) {
                String petLogValue = AppUtils.getString(WebViewActivity.this, "PETLOG_UPLOAD", "");
                // Passes the stored upload value as a quoted JSON string to the page function
                // named in NetworkUtils.encodingCompleteCallback; with callback cb and value abc
                // the script is javascript:cb("abc").
                runJavascript("javascript:" + NetworkUtils.encodingCompleteCallback + "(" + JSONObject.quote(petLogValue) + ")");
                encodingLayout.setVisibility(View.GONE);
                isPetLogUploading = false;
                // Clearing the stored value and the callback name stops onScrollChange from
                // animating the banner and onBackPressed from re-running the encoding check.
                AppUtils.putString(WebViewActivity.this, "PETLOG_UPLOAD", "");
                NetworkUtils.encodingCompleteCallback = "";
            }
        }
    };
    // </editor-fold>

    // <editor-fold desc="Override methods">
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 페이지 이동 브로드캐스트 등록
        if (this.getLocalClassName().indexOf("MainActivity")>-1) LocalBroadcastManager.getInstance(this).registerReceiver(movePageReceiver, new IntentFilter("MOVE_PAGE_BRADCAST"));

        // title layout
        titleLayout = findViewById(R.id.layoutTitle);
        pageTitle = findViewById(R.id.tvPageTitle);
        // The close button goes through onClick, which treats it exactly as a back press.
        findViewById(R.id.btnPageClose).setOnClickListener(this);

        // main layout
        ConstraintLayout mainLayout = findViewById(R.id.layoutMain);

        // popup layout
        popupLayout = findViewById(R.id.layoutPopup);

        // encoding layout 초기화
        encodingLayout = findViewById(R.id.layoutEncodingGroup);

        // encoding loading , refresh icon and text
        encodingLoadingIcon = findViewById(R.id.ivEncodingLoading);
        encodingRefreshIcon = findViewById(R.id.ivEncodingRefresh);
        encodingText = findViewById(R.id.tvEncodingText);
        encodingEndText = findViewById(R.id.tvEncodingEndText);
        // encoding layout click event 설정
        encodingLayout.setOnClickListener(encodingClickListener);
        // 인코딩 로딩 아이콘
        com.bumptech.glide.Glide.with(this).load(R.drawable.video_uploading).into(encodingLoadingIcon);
        loadingLayout = findViewById(R.id.layoutLoading);
        com.bumptech.glide.Glide.with(this).load(R.drawable.icon_loading_bg).into((ImageView) findViewById(R.id.ivLoading));

        // load main webview
        webView = findViewById(R.id.webView);

        // clear caches
        webView.clearCache(true);
        // webview scroll event 등록
        webView.setOnScrollChangeListener(this);

        // webview settings
        webView.setHorizontalScrollBarEnabled(false);// define how to disable the horizontal scrollbar
        webView.setVerticalScrollBarEnabled(false); // define how to disable the vertical scrollbar
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // JavaScript must be on: the AppJSInterface bridge and every JsEvalRunnable call depend on
        // it.
        webView.getSettings().setJavaScriptEnabled(true);
        // Together with setSupportMultipleWindows below, lets pages open new windows, which
        // WebView reports to the WebChromeClient set at the end of onCreate.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        // Create popup and popup message
        webView.getSettings().setSupportMultipleWindows(true);
        // cache setting
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Fixes text zoom at 100 percent so the system font-size setting does not rescale page
        // text.
        webView.getSettings().setTextZoom(100);
        // support pinch to zoom
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // user agaent setting
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()+ userAgentSuffix);

        // https 페이지의 http 리소스(mixed content)는 차단
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // cookie setting
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
                // Third-party cookies are enabled per WebView, and here only for the main one.
                cookieManager.setAcceptThirdPartyCookies(webView, true);

        // set javascript interface
        jsInterface = new AppJsInterface(this);
        // Pages reach native code through the object registered under the name AppJSInterface; the
        // receivers held by this same instance are unregistered in onDestroy.
        webView.addJavascriptInterface(jsInterface, "AppJSInterface");
        // set webviewClient
        webView.setWebViewClient(new BrowserViewClient(this));
        // create webchrome client
        chromeHandler = new BridgeChromeClient(this);
        // set webChromeClient for webview
        webView.setWebChromeClient(chromeHandler);

    }

     @Override
    public void onDestroy() {

         super.onDestroy();

         // Unregister since the activity is about to be closed.
         LocalBroadcastManager.getInstance(this).unregisterReceiver(jsInterface.previewReceiver);
         LocalBroadcastManager.getInstance(this).unregisterReceiver(jsInterface.editReceiver);
         // For activities other than MainActivity this receiver was never registered;
         // LocalBroadcastManager ignores unregistering an unknown receiver.
         LocalBroadcastManager.getInstance(this).unregisterReceiver(movePageReceiver);

        // 위치 업데이트 해제 (메인 화면이 닫힐 때만: 위 화면이 닫힐 때는 메인 화면의 onResume 뒤에 onDestroy가 온다)
         if (getApplication() != null && getLocalClassName().indexOf("MainActivity") > -1) {
             AboutPetApplication app = (AboutPetApplication) getApplication();
             FusedLocationProviderClient fusedLocationClient = app.fusedLocationClient;
             if (fusedLocationClient != null) {
                 fusedLocationClient.removeLocationUpdates(app.locationCallback);
                 // Setting the application's client to null after removing updates records that
                 // location tracking has stopped.
                 app.fusedLocationClient = null;
             }
         }
         // Loading about:blank and pausing stop media and scripts still running in the main page.
         webView.loadUrl("about:blank");
         webView.onPause();
         finish();


     }

    @Override
    public void onClick(View clickView) {

         if (clickView.getId() == R.id.btnPageClose) {
            onBackPressed();
        } else if (this.getLocalClassName() != null && this.getLocalClassName().indexOf("MainActivity")>-1) {
             // If the previous history entry's URL contains MALLSITE in any letter case, the title
             // bar is hidden and cleared before going back.
             if (webView.copyBackForwardList().getCurrentIndex() > 0 && webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getCurrentIndex() - 1).getUrl().toUpperCase().indexOf("MALLSITE")>-1) {
                 titleLayout.setVisibility(View.GONE);
                 pageTitle.setText("");
             }
             webView.goBack();
        } else {
          finish();
        }
    }

    @Override
    public void onPause() {
       super.onPause();
       // Set before the picture-in-picture check, so it is true even while playback continues in
       // picture-in-picture.
       isPaused = true;
      //PIP모드에서는 일시정지 처리 제외
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // In picture-in-picture the page keeps playing; otherwise the page's videoAllPauses
        // function runs on the topmost web view.
        if (isInPictureInPictureMode()) {
          return;
        } else {
          runOnUiThread(new JsEvalRunnable(this, "javascript:videoAllPauses()"));
        }
      } else {
        runOnUiThread(new JsEvalRunnable(this, "javascript:videoAllPauses()"));
      }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;

        //위치권한 체크후 등록
        if (getApplication() != null && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            AboutPetApplication app = (AboutPetApplication) getApplication();
            app.startLocationUpdates();
        }

        //앱 알림 모드에서 복귀 시처리
        if(getSharedPreferences("sk_magic_pref", Context.MODE_PRIVATE).getBoolean("ALARM_ON", false)){
            AppUtils.putBoolean(this, "ALARM_ON", false);
            String liveOn = getSharedPreferences("sk_magic_pref", Context.MODE_PRIVATE).getString("ALARM_LIVE_ON", "");
            AppUtils.putString(this, "ALARM_LIVE_ON", "");

            //현재 설정상태 알림 체크
            boolean notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
            // With notifications enabled the page is told Y; when disabled, a stored live id, if
            // any, is passed as a quoted string so the page can cancel that push.
            if (notificationsEnabled == true) {
                runOnUiThread(new JsEvalRunnable(this, "javascript:updateInfoRcyYn('Y');"));
            } else {
                if (liveOn.length() > 0) {
                    runJavascript("javascript:Live24App.cancel_tr_push(" + JSONObject.quote(liveOn) + ");");
                }
            }
        }
    }


    // </editor-fold>

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 907 and 9090 are matched before the request code, and 9890 only when the
        // request was not 1000; every branch returns, so at most one handler runs per result.
        if(resultCode == 907){
          // The Handler is bound to the main thread here, so the runOnUiThread inside the posted
          // task runs its script directly, 500 ms later.
          new Handler().postDelayed(new Runnable(){
          @Override
            public void run(){
              runOnUiThread(new JsEvalRunnable(WebViewActivity.this, "javascript:closePictureCon()"));
            }
          }
          , 500); // 0.5초 후에 실행
          return;
        }else if(resultCode == 9090){
            SharedPreferences sharedPreferences = getSharedPreferences("sk_magic_pref", MODE_PRIVATE);
            String pgResult = sharedPreferences.getString("PG_RESULT", "");
            // The PG_RESULT string is handed to the page callback named in
            // NetworkUtils.pgResultCallback and then cleared so it is delivered once.
            runJavascript("javascript:" + NetworkUtils.pgResultCallback + "(" + JSONObject.quote(pgResult) + ")");
            AppUtils.putString(WebViewActivity.this, "PG_RESULT", "");
            return;
        }else if (requestCode == 1000) {
            // Request 1000 is treated as a sign-in result whatever the resultCode; a failed
            // sign-in surfaces as ApiException from getResult and is silently ignored.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            GoogleSignInAccount account = null;
            try {
                account = task.getResult(ApiException.class);

                JSONObject jsonObject = new JSONObject();

                try {
                    // Builds the login payload from the account id, email and name, with fixed
                    // codes snsLnkCd 30 and deviceType 10 and the other fields empty.
                    jsonObject.put("uuid", account.getId());
                    jsonObject.put("email", account.getEmail());
                    jsonObject.put("name",  account.getDisplayName());
                    jsonObject.put("mobile", "");
                    jsonObject.put("ciCtfVal", "");
                    jsonObject.put("gender", "");
                    jsonObject.put("birthday", "");
                    jsonObject.put("birthyear", "");
                    jsonObject.put("snsLnkCd", "30");
                    jsonObject.put("deviceToken", "");
                    jsonObject.put("deviceType", "10");
                    jsonObject.put("snsDrctYn", "");
                    jsonObject.put("nickNm", "");


                    // LoginTokenCallback receives this object when the Firebase token task
                    // completes, so the login continues asynchronously after this method returns.
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new LoginTokenCallback(WebViewActivity.this, jsonObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.showToast(this, "글구글 로그인에 실패했습니다.");
                }
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
            }

            return;

        } else if(resultCode == 9890){
            SharedPreferences sharedPreferences = getSharedPreferences("sk_magic_pref", MODE_PRIVATE);
            String impUid = sharedPreferences.getString("PASSING_DATA", "");
            // Same pattern as PG_RESULT: the stored PASSING_DATA value is quoted, passed to
            // NetworkUtils.passingDataCallback, then cleared.
            runJavascript("javascript:"+ NetworkUtils.passingDataCallback + "(" + JSONObject.quote(impUid) + ")");
            AppUtils.putString(WebViewActivity.this, "PASSING_DATA", "");
            return;
        }

        // 0.5초 지연 처리
        if (requestCode == cameraRequestCode ) {
          new Handler().postDelayed(new Runnable(){
                @Override
                public void run(){
                  runOnUiThread(new JsEvalRunnable(WebViewActivity.this, "javascript:closePictureCon()"));
                }
              }
              , 500); // 0.5초 후에 실행
          return;

        }else if (requestCode == 8484) {

                // A cancelled or empty chooser result is still answered with null, because WebView
                // will not deliver further file-chooser requests while a callback is left pending.
                if (resultCode != RESULT_OK || data ==null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                    return;
                }

                // When a camera app returns only a Bitmap under the data extra and no URI, it is
                // written as a quality-100 JPEG file so the page still receives a file URI.
                if( data.getData() == null && data.getExtras() != null && data.getExtras().containsKey("data") ) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis());

                    // From Android Q the file is created through NetworkUtils.createDownloadFile,
                    // before that through createCameraFile; the name is the current time as
                    // yyyyMMdd_HHmmss plus .jpeg.
                    String path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? NetworkUtils.createDownloadFile(timeStamp+".jpeg") : NetworkUtils.createCameraFile(timeStamp+".jpeg");
                    File photo = new File(path);
                    try (FileOutputStream fo = new FileOutputStream(photo)) {
                        fo.write(bytes.toByteArray());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // 저장 실패 시 파일 없이 응답
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                        return;
                    }

                    Uri imgUri = Uri.fromFile(photo);
                    Intent intent = new Intent();
                    intent.setData(imgUri);
                    // parseResult turns the wrapping intent's data URI into the single-element Uri
                    // array that the callback expects.
                    this.filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                    this.filePathCallback = null;

                }else{
                    filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                }

                filePathCallback = null;

        }
    }

    @Override
    public void onBackPressed() {
        // canGoBackWebView wins even when popups are open, so the main web view moves back while
        // popups stay on screen.
        if (canGoBackWebView) {
            webView.goBack();
        }
        // 채팅화면 처리
        else if (chatWebView != null && chatWebView.getVisibility() == View.VISIBLE) {
            jsInterface.onHideWebChat();
        } else if (hasJsBackHandler) {
            // The page decides what back means; nothing native changes in this branch.
            runJavascript("javascript:"+NetworkUtils.backSelectedCallback+"()");
            // 팝업 웹뷰 처리
        } else if (popupWebViews.size() > 0) {
             // Only the topmost popup closes per press; removing it from the list makes
             // JsEvalRunnable target the next one down.
             WebView popWebview = popupWebViews.get(popupWebViews.size()-1);
             popupLayout.removeView(popWebview);
             popWebview.destroy();
             popupWebViews.remove( popWebview );
             if(popupWebViews.size() == 0 ){
                 popupLayout.setVisibility(View.GONE);
                 titleLayout.setVisibility(View.GONE);
                 pageTitle.setText("");

                 // 팝업 종료 시점 인코딩 상태 레이아웃 처리
                 if(NetworkUtils.encodingCompleteCallback != null && NetworkUtils.encodingCompleteCallback.length() > 0 ){
                     JSONObject jsonObject = new JSONObject();
                     try {
                         jsonObject.put("callback", NetworkUtils.encodingCompleteCallback);
                         jsonObject.put("isForcedUI", "Y");
                         jsInterface.onPetLogEncodingCheck(jsonObject.toString());
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                 }
             }
        } else {
            //메인 웹뷰인 경우 스토리지 처리하도록 스크립트 처리
            runOnUiThread( new JsEvalRunnable(this, "javascript:storageHist.goBack();") );

            // 메인 화면 URL이면 종료 확인, 그 외 화면은 종료
            if( this instanceof MainActivity ){
                // MainActivity asks for exit confirmation only when no URL is loaded or the URL
                // contains site plus /log/home/, /shop/home/, /tv/home/ or /mypage/indexMyPage; on
                // its other pages only the storageHist.goBack script acts.
                String currentUrl = webView.getUrl();
                String site = NetworkUtils.getMainSite(this);
                if( currentUrl==null || currentUrl.contains(site + "/log/home/") || currentUrl.contains(site + "/shop/home/") || currentUrl.contains(site + "/tv/home/") || currentUrl.contains(site + "/mypage/indexMyPage")){
                    confirmExit();
                }
            }else {
                finish();
            }
        }
    }

    /**
     * Two presses within 3 seconds end the process with System.exit(0); the first press shows a
     * toast and starts a timer whose task clears backTimer after 3000 ms.
     */
    public final void confirmExit() {
        // 앱 종료 처리
        if (backTimer != null) {
            System.exit(0);
        } else {
            AppUtils.showToast(WebViewActivity.this, "'뒤로' 버튼을 한 번 더 누르시면 종료됩니다");
            backTimer = new Timer();
            backTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    backTimer.cancel();
                    backTimer = null;
                }
            }, 3000);
        }
    }

    // <editor-fold desc="Implement Interface Method">
    @Override
    public void onScrollChange(View v, int l, int t, int oldL, int oldT) {
        // 현재 인코딩중이 아니면 처리하지 않는다., 인코딩중 상태값을 가져와서 처리하도록 한다.
        if(!isPetLogUploading || getSharedPreferences("sk_magic_pref", Context.MODE_PRIVATE).getString("PETLOG_UPLOAD", "").length() == 0){
            // Returns unless an upload is flagged both in memory and in the stored PETLOG_UPLOAD
            // value, so the banner only animates while an upload is pending.
            return;
        }
        float scrollY = t;
        // A positive delta means the page scrolled down: t=300 after lastScrollY=200 gives 100 and
        // starts a 500 ms fade from the current alpha to 0, while a delta of zero or less fades
        // the banner back in.
        if (scrollY - lastScrollY > 0) {
            // 숨기는 애니메이션 상태로 변경
            if (hideAnimator == null && encodingLayout.getAlpha() != 0f) {
                hideAnimator = new ObjectAnimator();
                hideAnimator.setFloatValues(encodingLayout.getAlpha(), 0f);
                hideAnimator.setProperty(View.ALPHA);
                hideAnimator.setTarget(encodingLayout);
                hideAnimator.setDuration(500);
                hideAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        hideAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        hideAnimator = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                hideAnimator.start();
            }
        } else if (scrollY - lastScrollY <= 0) {
            showEncodingLayout();
        }

        // update last scroll value
        lastScrollY = scrollY;
    }

    /**
     * Switches the banner to its finished state; hiding the loading icon is what lets
     * encodingClickListener act on taps.
     */
    public void showEncodingRefresh() {
        encodingLoadingIcon.setVisibility(View.GONE);
        encodingRefreshIcon.setVisibility(View.VISIBLE);

        // 인코딩완료 텍스트 업데이트
        encodingText.setVisibility(View.GONE);
        encodingEndText.setVisibility(View.VISIBLE);
    }
    // </editor-fold>

    public void runJavascript(final String query) {
        // Callable from any thread: the runnable is posted to the UI thread, where WebView
        // evaluation must happen.
        runOnUiThread(new JsEvalRunnable(this, query));
    }

    public void moveBackground() {
    }

    /**
     * A failure to start is printed and swallowed, so loadPageUrl still finishes the detail
     * activity afterwards.
     */
    public void startMainActivity() {
        try {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            startActivity(mainIntent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends title and content joined by a newline as plain text through the system chooser, using
     * the title as the chooser title.
     */
    public void shareText(String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content);
        startActivity(Intent.createChooser(intent, title));
    }

    /**
     * The banner is made visible at once, then faded to full opacity over 500 ms unless a fade-in
     * is already running or alpha is already 1.
     */
    public void showEncodingLayout() {
        encodingLayout.setVisibility(View.VISIBLE);
        if (showAnimator != null) {
            return;
        }
        if (encodingLayout.getAlpha() != 1f) {
            showAnimator = new ObjectAnimator();
            showAnimator.setFloatValues(encodingLayout.getAlpha(), 1f);
            showAnimator.setProperty(View.ALPHA);
            showAnimator.setTarget(encodingLayout);
            showAnimator.setDuration(500);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    showAnimator = null;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    showAnimator = null;
                }
            });
            showAnimator.start();
        }
    }

    /**
     * Finds the selected media item whose id equals GalleryInfo's edit file id and opens
     * CropActiviy on its path; a missing item or a GIF stops with a toast.
     */
    public void openPhotoEditor() {
        // 경로 정보 가져와서 Crop UI로 이동
        String editID = GalleryInfo.shared().getEditFileId();
        GalleryModel cropModel = null;
        for (GalleryModel model : GalleryInfo.shared().mSelectedMediaList) {
            if (editID.equals(model.mID)) {
                cropModel = model;
                break;
            }
        }
        if (cropModel == null) {
            AppUtils.showToast(WebViewActivity.this, "편집할 이미지를 찾을 수 없습니다.");
            return;
        }
        if (cropModel.getMimeType().indexOf("gif")>-1) {
            AppUtils.showToast(WebViewActivity.this, "gif 파일은 사진 편집을 지원하지 않습니다.");
            return;
        }
        GalleryModel firstItem = GalleryInfo.shared().mSelectedMediaList.get(0);
        Intent cropIntent = new Intent(WebViewActivity.this, CropActiviy.class);
        // Any mime type containing png is sent as png, everything else as jpg; image/webp, for
        // example, would be sent as jpg.
        String format = cropModel.getMimeType().indexOf("png") > -1 ? "png" : "jpg";
        cropIntent.putExtra("IMAGE_FORMAT", format);
        cropIntent.putExtra("CROP_URI", Uri.parse(cropModel.mPath));
        cropIntent.putExtra("WEB_EDIT", true);
        cropIntent.putExtra("NEW_PATH", true);
        startActivity(cropIntent);
    }

    /**
     * Shows the message through the page's ui.toast function rather than a native toast, so it
     * appears in the topmost popup when one is open.
     */
    public void showToast(String message) {
        runJavascript("javascript:ui.toast(" + JSONObject.quote(message) + ");");
    }
}
