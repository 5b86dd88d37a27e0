package com.quadavel.android.petsbemall.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 카메라 미리보기 비율에 맞춰 크기를 조정하는 TextureView
 */
public class AutoFitTextureView extends TextureView
{
	// 비율 (0 이면 비율 미지정)
	public int ratioWidth = 0;
	public int ratioHeight = 0;

	public AutoFitTextureView(Context context)
	{
		this(context, null);
	}

	public AutoFitTextureView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * 가로/세로 비율을 지정합니다. 크기 자체가 아니라 비율만 의미가 있습니다.
	 * @param width 가로 비율
	 * @param height 세로 비율
	 */
	public void setAspectRatio(int width, int height)
	{
		if (width < 0 || height < 0) throw new IllegalArgumentException("Size cannot be negative.");
		ratioWidth = width;
		ratioHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (ratioWidth == 0 || ratioHeight == 0)
		{
			setMeasuredDimension(width, height);
		}
		else if (width < height * ratioWidth / ratioHeight)
		{
			setMeasuredDimension(width, width * ratioHeight / ratioWidth);
		}
		else
		{
			setMeasuredDimension(height * ratioWidth / ratioHeight, height);
		}
	}
}
