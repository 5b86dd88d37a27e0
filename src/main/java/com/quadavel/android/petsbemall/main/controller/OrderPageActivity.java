/*
 * Shows one order page URL, taken from the launching intent, in the inherited web view with an
 * optional title bar. onCreate sets a user-agent suffix before super.onCreate, builds a network
 * callback like the main screen's, then reads ORDER_PAGE_URL, ORDER_PAGE_TITLE and
 * ORDER_PAGE_TITLE_HIDDEN and loads the URL. The callback is registered in onResume and removed in
 * onPause, so the inherited isNetworkConnected flag only changes while the page is in the
 * foreground.
 */
package com.quadavel.android.petsbemall.main.controller;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.util.AppUtils;
import app.ui.animation.WebViewActivity;

/**
 * 주문페이지
 *
 * @see WebViewActivity
 */
public class OrderPageActivity extends WebViewActivity
{
    // 네트워크 체크 담당 object
    public ConnectivityManager connectivityManager;

    // 네트워크 체크 담당 callback
    public ConnectivityManager.NetworkCallback networkCallback;

    // 네트워크 체크 request
    public NetworkRequest networkRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // userAgentSuffix is assigned before super.onCreate, so it is already set for anything the
        // parent's onCreate does with it.
        userAgentSuffix = " apet TWC";

        super.onCreate(savedInstanceState);

        // 인텐트가 존재하지 않을 경우 화면 종료
        if (getIntent() == null)
        {
            // With no intent, the screen shows a toast and closes before any network field or URL
            // is set up.
            AppUtils.showToast(this, "URL 정보가 없습니다.");
            finish();
            return;
        }

        // 네트워크 체크 시작
        // 매니저 생성
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // 네트워크 리스너 생성
        networkCallback = new ConnectivityManager.NetworkCallback()
        {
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

                // As in the main screen, the page is marked offline only when no Wi-Fi or mobile
                // network is still connected. Here the toast is shown on every such loss, without
                // a loading check.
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

                    runOnUiThread(() ->
                    {
                        AppUtils.showToast(OrderPageActivity.this, "네트워크 연결 상태를 확인해주세요");
                    });
                }
                else
                {
                    isNetworkConnected = true;
                }
            }
        };

        // 네트워크 리퀘스트 생성
        networkRequest = new NetworkRequest.Builder().build();

        // URL을 가져옵니다.
        String url = getIntent().getStringExtra("ORDER_PAGE_URL");

        // 헤더제목을 가져옵니다.
        String title = getIntent().getStringExtra("ORDER_PAGE_TITLE");

        // 타이틀 숨김 처리 유무를 가져옵니다.
        String hideTitle = getIntent().getStringExtra("ORDER_PAGE_TITLE_HIDDEN");

        // Only the exact value Y hides the title bar; null or any other value shows it.
        if (hideTitle != null && hideTitle.equals("Y"))
        {
            // 타이틀바를 안 보여준다.
            titleLayout.setVisibility(View.GONE);
        }
        else
        {
            // 타이틀바를 보여준다.
            titleLayout.setVisibility(View.VISIBLE);
        }

        // 헤더제목을 붙여줍니다.
        pageTitle.setText(title);

        // 웹뷰에 URL을 출력합니다.
        webView.loadUrl(url);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // 네트워크 리스너 해제
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    @Override
    public void onResume()
    {
        // Registered on each resume and removed in onPause, so the same callback is never left
        // registered after the screen pauses.
        super.onResume();

        // 네트워크 리스너 등록
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }
}
