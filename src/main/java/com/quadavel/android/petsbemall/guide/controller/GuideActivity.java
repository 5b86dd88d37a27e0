/*
 * Shows a swipeable guide in a ViewPager2, with four circular point indicators and skip and
 * go-to-main buttons. The adapter is given the pager's measured width and height once after the
 * first layout and again after every configuration change. Creation also asks for fine-location
 * permission and registers component callbacks, which onDestroy unregisters. Both buttons store
 * GUIDE_SHOW as true, set result 8990 and finish, and back presses are ignored.
 */
package com.quadavel.android.petsbemall.guide.controller;

import android.Manifest;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager2.widget.ViewPager2;

import app.permission.helper.PermissionHelper;
import common.util.AppUtils;

import app.guide.adapter.GuideAdapter;
import app.guide.pager.GuideCallback;
import app.guide.pager.GuidePageListener;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.quadavel.android.petsbemall.R;

// 가이드 페이지 구현
public class GuideActivity extends AppCompatActivity implements View.OnClickListener {

	public GuideAdapter pagerAdapter;                // PagerAdapter (ViewPager 전용)
	public CircularProgressBar pointIndicator1;      // 포인트 지시자 (가이드 1)
	public CircularProgressBar pointIndicator2;      // 포인트 지시자 (가이드 2)
	public CircularProgressBar pointIndicator3;      // 포인트 지시자 (가이드 3)
	public CircularProgressBar pointIndicator4;      // 포인트 지시자 (가이드 4)
	public AppCompatButton skipButton;               // 건너뜀 버튼 (튜토리얼 종료)
	public AppCompatButton goMainButton;             // 메인 이동 버튼
	public ViewPager2 viewPager;
	public ComponentCallbacks configCallbacks;      // 화면 변경 콜백 (onDestroy 에서 해제)

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		pointIndicator1 = findViewById(R.id.point1);
		pointIndicator2 = findViewById(R.id.point2);
		pointIndicator3 = findViewById(R.id.point3);
		pointIndicator4 = findViewById(R.id.point4);
		skipButton = findViewById(R.id.btnSkip);
		viewPager = findViewById(R.id.vPager);
		goMainButton = findViewById(R.id.btnGoMain);
		// The adapter is built before setAdapter and is kept in a field so the size updates below
		// can reach it.
		pagerAdapter = new GuideAdapter(this);

		viewPager.setAdapter(pagerAdapter);
		getWindowManager().getDefaultDisplay().getRotation();
		// 화면 변경 감지
		final GuidePageListener callback = new GuidePageListener(this);
		viewPager.registerOnPageChangeCallback(callback);

		// 색상 설정
		pointIndicator1.setBackgroundProgressBarColor(Color.BLACK);

		// ▶ 클릭 리스너 설정
		skipButton.setOnClickListener(this);

		// ▶ 클릭 리스너 설정
		goMainButton.setOnClickListener(this);

		// The builder's fields are filled before request(), and the callback is given this
		// activity to handle the outcome.
		PermissionHelper.Builder helper = PermissionHelper.with(this);
		helper.desc = "";
		helper.permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
		helper.callback = new GuideCallback(GuideActivity.this);
		helper.request();

		// The pager has no size until it is laid out, so reading it here directly would give 0 for
		// both; the posted runnable reads the size after layout, and notifyDataSetChanged rebinds
		// the pages with it.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				pagerAdapter.itemWidth = viewPager.getWidth();
				pagerAdapter.itemHeight = viewPager.getHeight();
				pagerAdapter.notifyDataSetChanged();
			}
		});
		// The instance is kept in configCallbacks so onDestroy can unregister this exact object.
		this.registerComponentCallbacks(configCallbacks = new ComponentCallbacks() {
			@Override
			public void onConfigurationChanged(@NonNull Configuration newConfig) {
				// Right after a change the pager still reports its old size, so the new size is
				// read from a draw listener, which fires after the next layout.
				viewPager.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
					@Override
					public void onDraw() {
						pagerAdapter.itemWidth = viewPager.getWidth();
						pagerAdapter.itemHeight = viewPager.getHeight();
						pagerAdapter.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onLowMemory() {

			}
		});
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (pagerAdapter != null) {
			int orientation = newConfig.orientation;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here keeps the system from calling back into a destroyed activity.
		unregisterComponentCallbacks(configCallbacks);
	}

	/**
	 * Skipping super.onBackPressed means back never closes the guide.
	 */
	@Override
	public void onBackPressed() {
		// 백버튼 비활성화
	}

	@Override
	public void onClick(View view) {
		// Both buttons share one exit path.
		if (view.getId() == R.id.btnSkip || view.getId() == R.id.btnGoMain) {
			//---------------------------------------------------------------------------------------------------------------------------------
			// 가이드 보여주는 상태 저장
			AppUtils.putBoolean(GuideActivity.this, "GUIDE_SHOW", true);
			setResult(8990);	// 가이드 종료
			finish();
		}
	}
}
