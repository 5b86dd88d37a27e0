/*
 * Loads the URL from the PG_PAGE_URL intent extra into the inherited web view and, while the
 * screen is in the foreground, keeps the inherited isNetworkConnected flag in line with the
 * device's connectivity. One NetworkCallback is registered in onResume and unregistered in
 * onPause, so the two calls stay paired each time the screen enters and leaves the foreground.
 */
package com.quadavel.android.petsbemall.main.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.animation.WebViewActivity;

import common.util.AppUtils;

/**
 * Payment web page screen. It watches connectivity while in the foreground and keeps isNetworkConnected in
 * step with it.
 */
public class PGActivity extends WebViewActivity {
    /**
     * Set in onCreate and read by onResume, onPause and the callback's onLost; it stays null if
     * onCreate takes the finish branch.
     */
    public ConnectivityManager connectivityManager;
    public NetworkRequest networkRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a launching intent there is no URL to load, so a message is shown and the screen
        // closes.
        if (getIntent() != null) {
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            networkRequest = new NetworkRequest.Builder().build();

            String pgUrl = getIntent().getStringExtra("PG_PAGE_URL");
            titleLayout.setVisibility(View.VISIBLE);
            pageTitle.setText("결제");

            webView.loadUrl(pgUrl);

        } else {
            AppUtils.showMessage(this, "URL 정보가 없습니다.");
            finish();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ConnectivityManager rejects a callback that is already registered, which is why this
        // must stay paired with the unregister call in onPause.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }

    public ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            // Any network becoming usable counts as connected; no transport type is checked here.
            isNetworkConnected = true;
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);

            boolean isConnectedWIFI = false;
            boolean isConnectedMobile = false;

            // Losing one network does not mean losing all, so every remaining network is checked:
            // if Wi-Fi drops while mobile data is still connected, the flag stays true. Only Wi-Fi
            // and mobile types count.
            Network[] networks = connectivityManager.getAllNetworks();
            NetworkInfo networkInfo;

            for (Network network1 : networks) {
                networkInfo = connectivityManager.getNetworkInfo(network1);

                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        isConnectedWIFI |= networkInfo.isConnected();
                    }

                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        isConnectedMobile |= networkInfo.isConnected();

                    }
                }
            }

            if (isConnectedWIFI || isConnectedMobile) {
                isNetworkConnected = true;
            } else {
                isNetworkConnected = false;
                // Network callbacks are not delivered on the UI thread, so the message is posted
                // to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showMessage(PGActivity.this, "네트워크 연결 상태를 확인해주세요");
                    }
                });
            }
        }
    };
}
