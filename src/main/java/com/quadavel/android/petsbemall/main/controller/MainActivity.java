/*
 * Hosts the app's main web page in the inherited web view and decides what that page shows.
 * onCreate sets up network watching, the Naver and Google login clients and the default main-page
 * preferences, then loads the main URL or shows an error layout. It also registers two local
 * broadcast receivers, applies any landing URL or deep link from the launch intent, and finally
 * starts the splash screen for a result. Results from the splash, guide and permission screens
 * come back through onActivityResult, which uses result codes and preference flags to chain them
 * into the permission screen and the data-warning step. Deep links in intent data and from the ad
 * SDK listeners go through handleDeeplink, which only loads URLs whose host matches the main page.
 * The network callback is registered in onResume and unregistered in onPause, so the inherited
 * isNetworkConnected flag only changes while the screen is in the foreground.
 */
package com.quadavel.android.petsbemall.main.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.a.a.a.e;
import c.a.a.b.c.g_2;
import c.a.a.b.c.j_2;
import common.util.AppUtils;
import c.i.a.a.b.net.NetworkUtils;
import app.login.KakaoLoginCallback;
import app.login.KakaoLoginRetryCallback;
import app.login.menu.PushTokenListener;
import app.login.UserInfoCallback;
import app.ui.animation.WebViewActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.igaworks.v2.core.AdBrixRm;
import com.kakao.sdk.auth.TalkAuthCodeActivity;
import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.guide.controller.GuideActivity;
import com.quadavel.android.petsbemall.permission.controller.PermissionActivity;
import com.quadavel.android.petsbemall.splash.controller.SplashActivity;

import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 메인 엑티비티 페이지
 *
 * @see WebViewActivity
 */
public class MainActivity extends WebViewActivity implements View.OnClickListener, AdBrixRm.DeeplinkListener, AdBrixRm.DeferredDeeplinkListener
{
    // 네트워크 체크 담당 object
    public ConnectivityManager connectivityManager;

    // 네트워크 체크 담당 callback
    public ConnectivityManager.NetworkCallback networkCallback;

    // 네트워크 체크 request
    public NetworkRequest networkRequest;


    // 로딩 중 체크 flag
    public boolean isLoading = true;

    // 최초 접속 체크 flag
    public boolean initialized = true;

    // 네트워크 에러 레이아웃
    public ConstraintLayout networkErrorLayout;

    // 네이버 로그인 인스턴스
    // 해당 파일 내에서만 사용히면 지역변수로 사용해주세요
    public static OAuthLogin naverLogin;

    // 구글 로그인 클라이언트 인스턴스
    // 해당 파일 내에서만 사용되면 지역변수로 사용해주세요
    public GoogleSignInClient googleSignInClient;

    // 콜백 재시도 횟수
    public int retryCount = 3;

    /**
     * 생명주기 onCreate
     *
     * @see WebViewActivity#onCreate(Bundle)
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // 테마 변경
        setTheme(R.style.Theme_AboutPet);
        // The theme is set before super.onCreate so it applies to whatever the parent builds
        // there; inherited views such as loadingLayout and webView are only touched after this
        // call.
        super.onCreate(savedInstanceState);

        // 로딩 레이아웃 보이기
        loadingLayout.setVisibility(View.VISIBLE);

        // selvedex 딥링크 초기화
        AdBrixRm.setDeeplinkListener(this);
        // Both the immediate and the deferred deep-link listeners point at this activity, and both
        // of its callbacks forward the URL to handleDeeplink.
        AdBrixRm.setDeferredDeeplinkListener(this);

        // 네트워크 체크 시작

        // 매니저 생성
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // 네트워크 리스너 생성
        networkCallback = new ConnectivityManager.NetworkCallback()
        {
            // Any network becoming available marks the page as connected, without checking the
            // network's type.
            @Override
            public void onAvailable(@NonNull Network network)
            {
                super.onAvailable(network);

                isNetworkConnected = true;
            }

            @Override
            public void onLost(@NonNull Network network)
            {
                super.onLost(network);

                // Losing one network does not mean the device is offline, so every remaining
                // network is scanned. The flag is cleared only when neither a Wi-Fi nor a mobile
                // network reports connected; networks of other types are not counted.
                Network[] allNetworks = connectivityManager.getAllNetworks();

                boolean wifi = false;
                boolean data = false;

                for (Network allNetwork : allNetworks)
                {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(allNetwork);

                    if (networkInfo != null)
                    {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        {
                            // OR-accumulating keeps the flag true once any Wi-Fi entry is
                            // connected, e.g. one disconnected and one connected Wi-Fi entry still
                            // give true.
                            wifi = wifi | networkInfo.isConnected();
                        }

                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                        {
                            data = data | networkInfo.isConnected();
                        }
                    }
                }

                // 와이파이, 데이터망 둘다 미 수신 일 경우
                if (!wifi && !data)
                {
                    isNetworkConnected = false;

                    // Network callbacks are not delivered on the UI thread, so the toast is posted
                    // to it; the toast is skipped only while isLoading is true.
                    runOnUiThread(() ->
                    {
                        if (!isLoading)
                        {
                            AppUtils.showToast(MainActivity.this, "네트워크 연결 상태를 확인해주세요");
                        }
                    });
                }
                else
                {
                    // At least one Wi-Fi or mobile network is still connected, e.g. Wi-Fi dropped
                    // while mobile data remains, so the page stays marked online.
                    isNetworkConnected = true;
                }
            }
        };

        // 네트워크 리퀘스트 생성
        networkRequest = new NetworkRequest.Builder().build();

        // 레이아웃 초기화
        networkErrorLayout = findViewById(R.id.layoutNetworkError);

        // 다시 시도 버튼
        findViewById(R.id.btnNetworkError).setOnClickListener(this);

        // FCM 토큰 얻기
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new PushTokenListener(this));

        // 네이버 로그인 초기화
        naverLogin = OAuthLogin.getInstance();
        // The shared static instance is initialised here with this activity before onNaverLogin
        // uses it.
        naverLogin.showDevelopersLog(true);
        naverLogin.init(this,
            "YOUR_NAVER_CLIENT_ID",
            "YOUR_NAVER_CLIENT_SECRET",
            "데모앱");

        // 구글 클라이언트 초기화
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build();

        // The client asks for the email scope on top of the default sign-in; onGoogleLogin
        // launches its sign-in intent with request code 1000.
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // 메인페이지 타입 쉐어드 데이터 업데이트
        // 세팅된 적이 없으면 쇼핑으로 자동설정
        if (!getSharedPreferences("sk_magic_pref", MODE_PRIVATE).getBoolean("MAIN_PAGE_TYPE_TEMP", false))
        {
            // MAIN_PAGE_TYPE_TEMP is a set-once marker. On the first run it is written true
            // together with SHOP as the page type and /shop/home/ as the URL path, and later runs
            // leave any saved choice alone.
            AppUtils.putBoolean(this, "MAIN_PAGE_TYPE_TEMP", true);
            AppUtils.putString(this, "MAIN_PAGE_TYPE", "SHOP");
            AppUtils.putString(this, "MAIN_PAGE_URL", "/shop/home/");
        }

        // 캐시 날림
        webView.clearCache(true);

        // 네트워크 환경에 따라 페이지 로딩

        // 네트워크가 원활할 경우 메인 페이지를 로딩한다.
        if (connectivityManager.getActiveNetwork() != null)
        {
            // A non-null active network counts as online, and the page to load is built by
            // NetworkUtils.getMainPageUrl.
            networkErrorLayout.setVisibility(View.GONE);

            String url = NetworkUtils.getMainPageUrl(this);
            webView.loadUrl(url);
        }
        // 네트워크가 원활하지 않을 경우 네트워크 연결 실패 이미지를 그린다.
        else
        {
            // When offline, the loading overlay is hidden and the error layout with its retry
            // button takes over; onClick repeats the same load once a network exists.
            loadingLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        }

        // 로딩 플래그 false
        isLoading = false;

        // 페이지 리로드 브로드캐스트 수신기 등록
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(pageReloadReceiver, new IntentFilter("OPEN_APP_FILTER"));

        // javascript 호출 브로드캐스트 수신기 등록
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(scriptCallReceiver, new IntentFilter("MAIN_CALL_FILTER"));

        // 웹페이지 주소 값 호출
        if (getIntent() != null && getIntent().hasExtra("landingUrl"))
        {
            // A landingUrl extra goes to the inherited loadPageUrl, while intent data is treated
            // as a deep link. Both can run in the same launch, and the deep link's load, if it
            // passes the host check, is issued last.
            loadPageUrl(getIntent().getStringExtra("landingUrl"));
        }

        // 데이터 값 호출
        if (getIntent() != null && getIntent().getDataString() != null)
        {

            Log.e("Intent", getIntent().getDataString());

            handleDeeplink(getIntent().getDataString());
        }

        // The splash screen starts after the web view has begun loading, so the page loads behind
        // it. Its result code drives the onboarding chain in onActivityResult, and the zero
        // transition animations make the switch instant.
        Intent splash = new Intent(this, SplashActivity.class);
        startActivityForResult(splash, 0);
        overridePendingTransition(0,0);
    }

    /**
     * 재 시작 (네트워크 활성화에 따른 Toast 출력)
     * @see WebViewActivity#onResume()
     */
    @Override
    public void onResume()
    {
        super.onResume();

        c.d.i0.l.i.b(getApplication(), null);
        // 네트워크 리스너 등록
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);

        // 디테일 플레이어에서 메인페이지로 넘어왔을 경우 비디오 플레이어를 꺼준다.
        if (!isNotDetailPage && getSharedPreferences("sk_magic_pref", MODE_PRIVATE).getBoolean("DETAIL_PIP_LAUNCHER", false))
        {
            // isNotDetailPage is inherited. When it is false and DETAIL_PIP_LAUNCHER is set, a
            // DETAIL_OPEN_APP local broadcast is sent without the FINISH extra, unlike the one
            // sent from onDestroy.
            Intent broadIntent = new Intent("DETAIL_OPEN_APP");
            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(broadIntent);
        }

        // The flag is reset to true on every resume, so the broadcast goes out at most once for
        // each time something clears it.
        isNotDetailPage = true;
    }

    /**
     * 재시작 (앱 권한 요청 화면 출력)
     */
    public final void showPermissionScreen()
    {
        // PERMISSION_SHOW is only read in this class. When it is set, the permission screen is
        // skipped and the data-warning step runs at once.
        if (getSharedPreferences("sk_magic_pref", MODE_PRIVATE).getBoolean("PERMISSION_SHOW", false))
        {
            // 데이터 경고 안내창 출력
            showDataWarningPopup();

            return;
        }

        Intent permissionView = new Intent(this, PermissionActivity.class);
        // onActivityResult dispatches on result codes, not request codes, so what happens next
        // depends on the code PermissionActivity returns.
        startActivityForResult(permissionView, 8989);
    }

    /**
     * 데이터 경고 안내 창 출력
     */
    public final void showDataWarningPopup()
    {

        // 이미 보였을 경우 함수 종료
        if (getSharedPreferences("sk_magic_pref", MODE_PRIVATE).getBoolean("DATA_WARNING_POPUP", false))
        {
            // Trace: the first call finds both flags false, so it writes DATA_WARNING_POPUP, then
            // DATA_WARNING_POPUP_RE, then SET_AUTO_PLAY N. A later call finds both flags true and
            // returns here, so auto-play is forced off again only if something clears the _RE
            // flag.
            if (getSharedPreferences("sk_magic_pref", MODE_PRIVATE).getBoolean("DATA_WARNING_POPUP_RE", false))
            {
                return;
            }
        }
        else
        {
            AppUtils.putBoolean(this, "DATA_WARNING_POPUP", true);
        }

        // This is reached on the first call, or when only the _RE flag was cleared; either way
        // both flags end up true.
        AppUtils.putBoolean(this, "DATA_WARNING_POPUP_RE", true);

        // 자동 재생 안함으로 변경
        AppUtils.putString(this, "SET_AUTO_PLAY", "N");
    }

    /**
     * 재시작 (caller 구문 실행 후 행동)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatch is on resultCode: 8990, 8989, 1919 and 987 are codes set by the child screens.
        // Any other result, including RESULT_OK or RESULT_CANCELED, does nothing here beyond what
        // super does.
        if (resultCode == 8990)
        {
            // 가이드 창까지 갔다 왔을 경우
            if (!getSharedPreferences("sk_magic_pref", MODE_PRIVATE).getBoolean("PERMISSION_SHOW", false))
            {
                // Back from the guide: the permission screen opens if it has not been shown yet,
                // otherwise the flow goes straight to the data warning.
                showPermissionScreen();
            }
            else
            {
                showDataWarningPopup();
            }
        }
        else if (resultCode == 8989)
        {
            // 8989 ends the chain at the data-warning step.
            showDataWarningPopup();
        }
        else if (resultCode == 1919)
        {
            // 가이드 창을 이미 봤을 경우
            if (getSharedPreferences("sk_magic_pref", MODE_PRIVATE).getBoolean("GUIDE_SHOW", false))
            {
                // 권한설정 창을 안 봤으면 열어준다.
                if (!getSharedPreferences("sk_magic_pref", MODE_PRIVATE).getBoolean("PERMISSION_SHOW", false))
                {
                    showPermissionScreen();
                }
                else
                {
                    // 이미 권한설정창을 봤으면 데이터 경고창을 출력한다.
                    showDataWarningPopup();
                }

            }
            else
            {
                // If the guide has never been shown, it opens, and its 8990 result re-enters this
                // method at the first branch.
                Intent guideActivityView = new Intent(this, GuideActivity.class);
                startActivityForResult(guideActivityView, 8990);
            }
        }
        // 메인 페이지 다시 로딩
        else if (resultCode == 987)
        {
            // 987 reloads the main page, rebuilding the URL from the current settings.
            String url = NetworkUtils.getMainPageUrl(this);
            webView.loadUrl(url);
        }
    }

    @Override
    public void onGoogleLogin()
    {
        // Signing out first means the sign-in intent starts without a previously chosen account.
        googleSignInClient.signOut();

        startActivityForResult(googleSignInClient.getSignInIntent(), 1000);
    }

    @Override
    public void onKakaoLogin()
    {
        c.a.a.d.b userClient = c.a.a.d.b.a();

        // The handler receives a Throwable and chooses between the KakaoTalk app flow and the
        // account flow; it is passed into the request built at the end of this method.
        KakaoLoginHandler callback = new KakaoLoginHandler()
        {
            @Override
            public kotlin.Unit invoke(Throwable throwable)
            {
                e.b authCodeCompanion = e.f;

                // 카카오톡으로 로그인 가능한 경우
                if (authCodeCompanion.c().b(MainActivity.this))
                {
                    Context context = MainActivity.this;
                    // Inside the anonymous handler, this is the KakaoLoginHandler, not the
                    // activity, and the callback can reach the activity through getMainActivity.
                    KakaoLoginCallback kakaoLoginCallback = new KakaoLoginCallback(this);
                    String codeVerifier = authCodeCompanion.b();
                    e authCodeClient = authCodeCompanion.c();
                    c.a.a.d.f_2 tokenCallback = new c.a.a.d.f_2(kakaoLoginCallback, codeVerifier);
                    Throwable error;

                    // 카카오톡 미설치
                    if (!authCodeClient.b(context))
                    {
                        // Without the app, a NotSupported ClientError is recorded and nothing is
                        // launched.
                        error = new ClientError(ClientErrorCause.NotSupported, "KakaoTalk not installed");
                    }
                    else
                    {
                        try
                        {
                            String appKey = authCodeClient.b_3.b();
                            String redirectUri = authCodeClient.b_3.c();
                            String kaHeader = authCodeClient.c_4.a();
                            Bundle extras = new Bundle();
                            String approvalType = authCodeClient.d.a();

                            // approval_type is added only when it is non-null, so the extras may
                            // hold just the code-challenge pair.
                            if (approvalType != null)
                            {
                                extras.putString("approval_type", approvalType);
                            }

                            byte[] verifierBytes = codeVerifier.getBytes(kotlin.text.Charsets.UTF_8);
                            // The verifier is encoded as UTF-8, and the value authCodeCompanion.a
                            // derives from it is sent as code_challenge with method S256,
                            // following the PKCE parameter names.
                            extras.putString("code_challenge", authCodeCompanion.a(verifierBytes));
                            extras.putString("code_challenge_method", "S256");

                            // The receiver's Handler is bound to the main looper.
                            c.a.a.a.f_2 resultReceiver = new c.a.a.a.f_2(tokenCallback, new Handler(Looper.getMainLooper()));

                            // 카카오톡 인증 화면 호출
                            Intent talkAuthIntent = new Intent(context, TalkAuthCodeActivity.class);
                            Intent loggedInIntent = new Intent("com.kakao.talk.intent.action.CAPRI_LOGGED_IN_ACTIVITY")
                                .addCategory("android.intent.category.DEFAULT");
                            // The CAPRI_LOGGED_IN_ACTIVITY intent carries the app key, redirect
                            // URI, KA header and extras bundle. It is nested inside the
                            // TalkAuthCodeActivity intent along with request code 10012 and the
                            // result receiver.
                            Intent startIntent = talkAuthIntent.putExtra("key.login.intent",
                                    loggedInIntent.putExtra("com.kakao.sdk.talk.appKey", appKey)
                                        .putExtra("com.kakao.sdk.talk.redirectUri", redirectUri)
                                        .putExtra("com.kakao.sdk.talk.kaHeader", kaHeader)
                                        .putExtra("com.kakao.sdk.talk.extraparams", extras))
                                .putExtra("key.request.code", 10012)
                                .putExtra("key.result.receiver", resultReceiver);

                            context.startActivity(startIntent);

                            // Returning here skips the tokenCallback call below, which runs only
                            // on the not-installed path and the exception path.
                            return null;
                        }
                        catch (Throwable caught)
                        {
                            // The caught error is kept so the tokenCallback call below receives
                            // it.
                            error = caught;
                            g_2.a(g_2.f.c(), error, j_2.E);
                        }
                    }

                    // error is never null here, because both paths that reach this line assign it.
                    tokenCallback.invoke(null, error);
                }
                // 카카오 계정으로 로그인
                else
                {
                    // When KakaoTalk login is not available, the account-login path is started
                    // with a KakaoLoginRetryCallback built from this handler.
                    c.a.a.d.b.a().b(MainActivity.this, new KakaoLoginRetryCallback(this));
                }

                return null;
            }
        };

        userClient.a_4.a().q(new c.a.a.d.g_2(userClient, callback));
    }

    @Override
    public void onNaverLogin()
    {
        // 네이버 로그아웃
        naverLogin.logout(this);

        // 다시 로그인 액티비티 생성
        naverLogin.startOauthLoginActivity(this, new OAuthLoginHandler()
        {
            @Override
            public void run(boolean success)
            {
                // 로그인을 시도한다.
                if (success)
                {
                    String accessToken = naverLogin.getAccessToken(MainActivity.this);

                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String response = naverLogin.requestApi(MainActivity.this,
                                accessToken,
                                "https://openapi.naver.com/v1/nid/me");

                            try
                            {
                                // json 리턴
                                JSONObject jsonObject = new JSONObject(response);

                                // resultcode가 00이고 response get 매핑으로 get한 값이 존재 할경우 로그인 성공
                                if ("00".equals(jsonObject.getString("resultcode")))
                                {
                                    if (jsonObject.getJSONObject("response") != null)
                                    {
                                        // 받아온 데이터를 response 객체로 생성
                                        JSONObject responseObj = jsonObject.getJSONObject("response");

                                        // Null profile fields become empty strings, so the page
                                        // always receives every key. snsLnkCd and deviceType are
                                        // fixed at "10", ciCtfVal is always empty, and deviceToken
                                        // stays empty until the FCM token arrives.
                                        JSONObject userJson = new JSONObject();

                                        // 받아온 각종 결과 값들을 세팅한다.
                                        userJson.put("uuid", responseObj.isNull("id") ? "" : responseObj.getString("id"));
                                        userJson.put("email", responseObj.isNull("email") ? "" : responseObj.getString("email"));
                                        userJson.put("name", responseObj.isNull("name") ? "" : responseObj.getString("name"));
                                        userJson.put("mobile", responseObj.isNull("mobile") ? "" : responseObj.getString("mobile"));
                                        userJson.put("ciCtfVal", "");
                                        userJson.put("gender", responseObj.isNull("gender") ? "" : responseObj.getString("gender"));
                                        userJson.put("birthday", responseObj.isNull("birthday") ? "" : responseObj.getString("birthday"));
                                        userJson.put("birthyear", responseObj.isNull("birthyear") ? "" : responseObj.getString("birthyear"));
                                        userJson.put("snsLnkCd", "10");
                                        userJson.put("deviceToken", "");
                                        userJson.put("deviceType", "10");
                                        userJson.put("nickNm", responseObj.isNull("nickname") ? "" : responseObj.getString("nickname"));

                                        // FCM 토큰을 얻어온다.
                                        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>()
                                        {
                                            // The token replaces deviceToken only when the task
                                            // succeeds; either way runJavascript is called once.
                                            // JSONObject.quote turns the JSON text into an
                                            // escaped, quoted string literal, so appSnsLogin
                                            // receives a string.
                                            @Override
                                            public void onComplete(@NonNull Task<String> task)
                                            {
                                                // 토큰을 얻어오는데 성공한경우
                                                if (task.isSuccessful())
                                                {
                                                    // FCM 토큰 스트링값
                                                    String token = task.getResult();

                                                    try
                                                    {
                                                        userJson.remove("deviceToken");
                                                        userJson.put("deviceToken", token);
                                                    }
                                                    catch (JSONException e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // 자바스크립트 함수를 호출하여 소셜 로그인 정보값이 담긴 json을 문자열 리터럴로 전달한다.
                                                runJavascript("javascript:appSnsLogin(" + JSONObject.quote(userJson.toString()) + ");");
                                            }
                                        });
                                    }
                                }
                            }
                            catch (JSONException e)
                            {
                                // A missing resultcode or response key, or a response that cannot
                                // be parsed, ends here, and the page is not called. A resultcode
                                // other than "00" also leads to no call.
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        webView.clearCache(true);

        super.onDestroy();

        // 디테일 화면에 종료 브로드캐스트 전송
        Intent broadIntent = new Intent("DETAIL_OPEN_APP");
        broadIntent.putExtra("FINISH", true);
        // The DETAIL_OPEN_APP broadcast with FINISH true goes out before the receivers are
        // removed; both receivers were registered in onCreate.
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadIntent);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(pageReloadReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(scriptCallReceiver);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        Log.e("Value", "-------------------------");

        // Unlike onCreate, a landingUrl extra wins here and any intent data is then ignored.
        // setIntent is not called, so getIntent still returns the launch intent.
        if (intent != null)
        {
            if (intent.hasExtra("landingUrl"))
            {
                loadPageUrl(intent.getStringExtra("landingUrl"));
            }
            else if (intent.getDataString() != null)
            {
                handleDeeplink(intent.getDataString());
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // 네트워크 리스너 해제
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    @Override
    public void onClick(View view)
    {
        // The parent handles its own views first. The retry button reloads the main page only when
        // getActiveNetwork is non-null; otherwise it shows the toast and keeps the error layout.
        super.onClick(view);

        if (view.getId() == R.id.btnNetworkError)
        {
            // 아직 연결 안됨
            if (connectivityManager.getActiveNetwork() == null)
            {
                AppUtils.showToast(this, "네트워크 연결 상태를 확인해주세요");
            }
            else
            {
                networkErrorLayout.setVisibility(View.GONE);

                String url = NetworkUtils.getMainPageUrl(this);
                webView.loadUrl(url);
                isLoading = false;
            }
        }
    }

    /**
     * 페이지 리로드 (OPEN_APP_FILTER 타입의 브로트캐스트를 수신한다.)
     */
    public BroadcastReceiver pageReloadReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Any OPEN_APP_FILTER broadcast, whatever its extras, triggers the inherited
            // startMainActivity.
            startMainActivity();
        }
    };

    /**
     * 자바스크립트 함수 호출 (MAIN_CALL_FILTER 타입의 브로드캐스트를 수신한다.)
     */
    public BroadcastReceiver scriptCallReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // callback 구문이 존재할 경우 javascript call 구문을 실행시킨다.
            if (intent.hasExtra("CALLMAINSCRIPT_CALLBACK_KEY"))
            {
                // callback 명
                String callBackName = intent.getStringExtra("CALLMAINSCRIPT_CALLBACK_KEY");

                // datas 명
                String datas = intent.getStringExtra("CALLMAINSCRIPT_DATAS_KEY");

                // "('데이터값')" 구문
                String dataStr = "('" + datas + "');";

                // Builds javascript:NAME('DATAS'); from the two extras, e.g. callback fn and data
                // abc give javascript:fn('abc');. A missing data extra becomes the text null
                // inside the quotes.
                runJavascript("javascript:" + callBackName + dataStr);
            }
        }
    };

    /**
     * 딥링크 처리
     */
    public final void handleDeeplink(String deepLink)
    {
        if(deepLink == null) return;
        // An https link is unwrapped: if it has a deeplink_custom_path query parameter, that value
        // replaces the link; otherwise the https link itself is parsed.
        if(deepLink.indexOf("https://") > -1)
        {
            Uri deeplinkData = Uri.parse(deepLink);
            if(deeplinkData != null && deeplinkData.getQueryParameter("deeplink_custom_path") != null)
            {
                deepLink = deeplinkData.getQueryParameter("deeplink_custom_path");

            }
        }

        Uri deeplink =  Uri.parse(deepLink);

        if(deeplink != null)
        {
            String targetUrl;

            if(deeplink.getQueryParameterNames().size() >1)
            {
                if(deeplink.getQuery() == null) return;
                if(deeplink.getQuery().replace("landingUrl=", "") == null) return;

                targetUrl = deeplink.getQuery().replace("landingUrl=", "");
            }
            else
            {
                targetUrl = deeplink.getQueryParameter("landingUrl");

                if(targetUrl == null) return;
            }

            targetUrl = targetUrl.replace("&utm_term=deeplink","");

            // Targets that fail the host check are dropped without any message.
            if (!isMainSiteUrl(targetUrl)) return;

            webView.loadUrl(targetUrl);
        }
    }

    /**
     * 메인 페이지와 같은 호스트의 http(s) 주소인지 확인
     */
    private boolean isMainSiteUrl(String url)
    {
        Uri target = Uri.parse(url);
        Uri main = Uri.parse(NetworkUtils.getMainPageUrl(this));
        String scheme = target.getScheme();

        if (scheme == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)))
        {
            return false;
        }

        return target.getHost() != null && target.getHost().equalsIgnoreCase(main.getHost());
    }

    @Override
    public void onReceiveDeeplink(String url)
    {
        // Both ad SDK callbacks share handleDeeplink, so deferred links pass the same host check.
        handleDeeplink(url);
    }

    @Override
    public void onReceiveDeferredDeeplink(String url)
    {
        handleDeeplink(url);
    }


    // 콜백 재시도 처리를 위한 카운트 리셋
    public Handler retryHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message message) {

            // Any message sent to this handler resets retryCount to 3. Returning false lets
            // Handler.handleMessage run as well, and by default that does nothing.
            retryCount = 3;

            return false;
        }
    });


    // 카카오 로그인 콜백 (onKakaoLogin 에서 생성)
    public abstract class KakaoLoginHandler implements Function1<Throwable, kotlin.Unit> {
        /**
         * Code that only holds the handler can reach the enclosing activity through
         * getMainActivity.
         */
        public MainActivity getMainActivity() {
            return MainActivity.this;
        }
    }

    public static void requestKakaoLogin(MainActivity activity) {
        // A static entry point that takes the activity explicitly. It builds a UserInfoCallback
        // for that activity and passes it into a request on a client obtained the same way as in
        // onKakaoLogin.
        c.a.a.d.b userClient = c.a.a.d.b.a();
        UserInfoCallback userInfoCallback = new UserInfoCallback(activity);
        userClient.a_4.b(true, null).q(new c.a.a.d.h_2(userInfoCallback));
    }
}
