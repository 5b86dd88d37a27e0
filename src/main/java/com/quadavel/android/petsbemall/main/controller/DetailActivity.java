package com.quadavel.android.petsbemall.main.controller;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.util.AppUtils;
import c.i.a.a.b.net.NetworkUtils;
import app.ui.animation.WebViewActivity;

import com.quadavel.android.petsbemall.R;

public class DetailActivity extends WebViewActivity {
	// PIP 설정
	public static final int DEFAULT_FLAG = 0;

	public ConnectivityManager connectivityManager;	// 네트워크 상태 변경 감지
	public NetworkRequest networkRequest;
	public boolean wasStopped;							// 백그라운드 전환 여부

	// 네트워크 상태 변경 감지
	public ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
		@Override
		public void onAvailable(@NonNull Network network) {
			super.onAvailable(network);

			// Any network becoming available counts as connected.
			isNetworkConnected = true;
		}

		@Override
		public void onLost(@NonNull Network network) {
			super.onLost(network);

			// onLost reports one network while others may still be up, so every network is
			// checked; the |= keeps a true already found on an earlier network of the same type.
			boolean isWifiConnected = false;
			boolean isCellularConnected = false;
			Network[] allNetworks = connectivityManager.getAllNetworks();
			for(Network tempNetwork : allNetworks){
				NetworkInfo networkInfo = connectivityManager.getNetworkInfo(tempNetwork);
				// getNetworkInfo can return null for a network that has since disappeared.
				if(networkInfo != null) {
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
						isWifiConnected |= networkInfo.isConnected();
					if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
						isCellularConnected |= networkInfo.isConnected();
				}
			}
			if (isWifiConnected || isCellularConnected) {
				isNetworkConnected = true;
			} else {
				isNetworkConnected = false;
				// Network callbacks run off the main thread, so the toast is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppUtils.showToast(DetailActivity.this, "네트워크 연결 상태를 확인해주세요");
					}
				});
			}
		}
	};

	//---------------------------------------------------------------------------------------------------------------------------------
	// PIP 설정
	//---------------------------------------------------------------------------------------------------------------------------------
	public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Only the presence of FINISH matters; its value is never read.
			if(intent!=null && intent.hasExtra("FINISH")){
				webView.clearCache(true);
				AppUtils.putBoolean(DetailActivity.this, "DETAIL_PIP_LAUNCHER", false);
				finish();
			} else {
				// invisible 에서 현재 Activity일때
				try {
					Intent launchIntent = new Intent(DetailActivity.this, DetailActivity.class);
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
					startActivity(launchIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// The theme must be set before super.onCreate to apply to the views created there.
		setTheme(R.style.Theme_AboutPet_Black);	// 백그라운드 테마 설정
		super.onCreate(savedInstanceState);

		// webView and loadingLayout come from the superclass and are ready once super.onCreate
		// returns.
		webView.setBackgroundColor(Color.BLACK);
		loadingLayout.setVisibility(View.VISIBLE);

		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// WIFI 네이워크 변경 사항 감지용 NetworkRequest 생성
		networkRequest = new NetworkRequest.Builder().build();

		// 전달받은 url 값 확인 및 load
		String url = getIntent().getStringExtra("url");
		// Returning right after finish skips the load and the receiver registration.
		if(url == null || url.length() == 0) {
			finish();
			return;
		} else {
			// The extra is removed after it is read, so a later getIntent() no longer sees it.
			getIntent().removeExtra("url");
			webView.loadUrl(url);
		}

		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,
			new IntentFilter("DETAIL_OPEN_APP"));
	}

	@Override
	public void onUserLeaveHint() {
		// 사용자 이탈 시 별도 처리 없음
	}

	@Override
	public void onBackPressed() {
		startMainActivity();
		finish();
		// Called after finish, this replaces the exit animation with R.anim.none.
		overridePendingTransition(R.anim.none, R.anim.none);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregistered in every mode, so no broadcast reaches the destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);

		// Always stores false while DEFAULT_FLAG is 0.
		AppUtils.putBoolean(DetailActivity.this, "DETAIL_PIP_LAUNCHER", DEFAULT_FLAG == 1);
	}

	@Override
	public void onPause() {
		super.onPause();

		// WIFI 네트워크 변경 사항 감지
		connectivityManager.unregisterNetworkCallback(networkCallback);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Cleared on resume, so a stop only counts if no resume follows it.
		wasStopped = false;

		// WIFI 네트워크 변경 사항 감지
		connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
	}

	@Override
	public void onStop() {
		super.onStop();

		// 백그라운드 전환 시
		wasStopped = true;
	}

	// PIP 모드 변경 시 (백그라운드 전환 시)
	@SuppressLint("LongLogTag")
	@Override
	public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
		super.onPictureInPictureModeChanged(isInPictureInPictureMode);

		// On leaving picture-in-picture, the script function named in pipCloseCallback runs once and the
		// name is then cleared.
		if (!isInPictureInPictureMode) {
			// With pipCloseCallback set to "close", the script is "javascript:close();".
			runJavascript("javascript:" + NetworkUtils.pipCloseCallback + "();");
			NetworkUtils.pipCloseCallback = "";

			// A true value here means onStop ran while in picture-in-picture, so the activity is
			// finished rather than shown again.
			if (wasStopped) {
				finish();
			}
		}

		// Reset after every mode change so an old stop does not affect the next exit.
		wasStopped = false;
	}
}
