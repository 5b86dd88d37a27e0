/*
 * Takes still JPEG photos with Camera2 on top of CameraBase. chooseOutputSizes creates imageReader
 * and the sizes that createCameraPreviewSession needs, and the session it opens feeds both the
 * preview surface and imageReader. While captureState is one of the waiting states, each result
 * reaching captureCallback passes through process, which advances the state until
 * captureStillPicture sends one still request. The JPEG then reaches savePicture through
 * imageAvailableListener, and that request's completion calls unlockFocus to return to
 * STATE_PREVIEW.
 */
package app.camera.capture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import c.i.a.a.b.net.NetworkUtils;

import com.bumptech.glide.Glide;
import com.quadavel.android.petsbemall.camera.controller.CameraActivity;
import com.quadavel.android.petsbemall.camera.view.AutoFitTextureView;

import common.util.AppUtils;

import quadavel.camera.listener.CameraImageLoadListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * 사진 촬영 카메라 관리 클래스
 */
public class Camera2Picture extends CameraBase
{
	// 촬영 상태: 0 미리보기, 1 초점 고정 대기, 2 노출 측정 시작 대기, 3 노출 측정 완료 대기, 4 촬영됨
	public static final int STATE_PREVIEW = 0;
	public static final int STATE_WAITING_LOCK = 1;
	public static final int STATE_WAITING_PRECAPTURE = 2;
	public static final int STATE_WAITING_NON_PRECAPTURE = 3;
	/**
	 * process acts only on the three waiting states, so results are ignored in STATE_PREVIEW and
	 * STATE_PICTURE_TAKEN; switching to STATE_PICTURE_TAKEN before each captureStillPicture call
	 * keeps later results from starting a second shot.
	 */
	public static final int STATE_PICTURE_TAKEN = 4;

	// 미리보기 최대 크기
	public static final int MAX_PREVIEW_WIDTH = 1920;
	public static final int MAX_PREVIEW_HEIGHT = 1080;

	// 촬영 상태
	public int captureState = STATE_PREVIEW;
	// JPEG 출력
	public ImageReader imageReader;

	// 촬영된 JPEG 저장
	public final ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener()
	{
		@Override
		public void onImageAvailable(ImageReader reader)
		{
			// Runs on backgroundHandler's thread, as registered in chooseOutputSizes, so the file
			// write in savePicture also happens off the UI thread.
			Image image = reader.acquireNextImage();
			ByteBuffer buffer = image.getPlanes()[0].getBuffer();
			byte[] bytes = new byte[buffer.remaining()];
			buffer.get(bytes);
			// The bytes are copied out first because the buffer can no longer be used after close,
			// and closing frees one of the reader's two image slots for the next shot.
			image.close();
			savePicture(bytes);
		}
	};

	// 초점 / 노출 진행 상태 확인
	public final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback()
	{
		@Override
		public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
			@NonNull CaptureResult partialResult)
		{
			process(partialResult);
		}

		@Override
		public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
			@NonNull TotalCaptureResult result)
		{
			process(result);
		}
	};

	/**
	 * 생성자
	 * @param captureView 카메라 미리보기 View 객체
	 * @param captureMode 촬영 모드
	 * @param activity 카메라 촬영 상위 Activity 객체
	 */
	public Camera2Picture(@NonNull AutoFitTextureView captureView, CaptureMode captureMode, Activity activity)
	{
		super(captureView, captureMode, activity);
	}

	/**
	 * 촬영 상태에 따라 초점 고정, 노출 측정, 촬영을 진행합니다.
	 * @param result 카메라 결과
	 */
	public void process(@NonNull CaptureResult result)
	{
		switch (captureState)
		{
			case STATE_WAITING_LOCK:
			{
				// A null AF state means the camera reports no autofocus; INACTIVE is treated the
				// same way, and the shot is taken at once without metering.
				Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
				// 초점 기능이 없는 카메라는 바로 촬영
				if (afState == null || afState == CaptureResult.CONTROL_AF_STATE_INACTIVE)
				{
					captureState = STATE_PICTURE_TAKEN;
					captureStillPicture();
				}
				else if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
					|| afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED)
				{
					// Focus is locked, whether or not it succeeded, so exposure decides the next
					// step: converged or unreported shoots now, and anything else starts the
					// precapture metering.
					Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
					if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED)
					{
						captureState = STATE_PICTURE_TAKEN;
						captureStillPicture();
					}
					else runPrecaptureSequence();
				}
				break;
			}
			case STATE_WAITING_PRECAPTURE:
			{
				// Waits until the AE state shows the precapture trigger took effect (PRECAPTURE or
				// FLASH_REQUIRED), then waits in the next state for metering to end.
				Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
				if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE
					|| aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED)
				{
					captureState = STATE_WAITING_NON_PRECAPTURE;
				}
				break;
			}
			case STATE_WAITING_NON_PRECAPTURE:
			{
				Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
				// Any AE state other than PRECAPTURE, or none, means metering is over, so the
				// still is taken.
				if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE)
				{
					captureState = STATE_PICTURE_TAKEN;
					captureStillPicture();
				}
				break;
			}
		}
	}

	/**
	 * 노출 측정을 시작합니다.
	 */
	public void runPrecaptureSequence()
	{
		try
		{
			// The trigger is set on the shared builder and stays there until unlockFocus sets it
			// to IDLE; the repeating preview uses the previewRequest built earlier, so only this
			// single capture carries START.
			previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
				CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
			// The state changes before the request is sent, so the results of this capture are
			// already handled as STATE_WAITING_PRECAPTURE.
			captureState = STATE_WAITING_PRECAPTURE;
			captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
		}
		catch (CameraAccessException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * JPEG 를 촬영합니다. 결과는 imageAvailableListener 로 전달됩니다.
	 */
	public void captureStillPicture()
	{
		if (cameraDevice == null) return;
		try
		{
			CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
			captureBuilder.addTarget(imageReader.getSurface());
			captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
			captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
			// Combines sensor and device orientation; for example, a back sensor at 90 with the
			// device in orientation 3 gives (90 + 90 + 360) % 360 = 180.
			captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation());

			// 미리보기를 멈추고 촬영 (다시 촬영/편집 닫기 시 resume 으로 미리보기 재시작)
			captureSession.stopRepeating();
			// Stopping the preview and dropping requests in flight lets the still request be
			// handled next; if either call throws, the still is not sent.
			captureSession.abortCaptures();
			captureSession.capture(captureBuilder.build(), new CameraCaptureSession.CaptureCallback()
			{
				@Override
				public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
					@NonNull TotalCaptureResult result)
				{
					unlockFocus();
				}
			}, backgroundHandler);
		}
		catch (CameraAccessException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 초점 고정을 해제합니다.
	 */
	public void unlockFocus()
	{
		try
		{
			// A single request with AF cancel and AE precapture idle releases the lock taken for
			// the shot, and the AF trigger is then reset on the builder so later requests built
			// from it do not cancel focus again.
			previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
			previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
			captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
			previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
			captureState = STATE_PREVIEW;
		}
		catch (CameraAccessException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 촬영된 JPEG 를 저장하고 CameraActivity 에 표시합니다.
	 * 안드로이드 10 이상은 MediaStore Uri (photoUri), 미만은 카메라 파일 (capturedPath)
	 * @param bytes JPEG 데이터
	 */
	public void savePicture(@NonNull byte[] bytes)
	{
		if (listener == null) return;
		final CameraActivity cameraActivity = (CameraActivity) listener;
		// 이미지 표시까지 로딩 표시 (CameraImageLoadListener 에서 숨김)
		cameraActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Posted to the UI thread because this method runs on the camera background
				// thread.
				AppUtils.showLoading(cameraActivity);
			}
		});
		Object source;
		try
		{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
			{
				Uri uri = NetworkUtils.insertMediaUri(activity, "jpg");
				OutputStream os = activity.getContentResolver().openOutputStream(uri);
				os.write(bytes);
				os.close();
				// One of photoUri and capturedPath is set and the other cleared, so CameraActivity
				// can tell which kind of result the shot produced.
				cameraActivity.photoUri = uri;
				cameraActivity.capturedPath = null;
				source = uri;
			}
			else
			{
				@SuppressLint("SimpleDateFormat")
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String path = NetworkUtils.createCameraFile(sdf.format(System.currentTimeMillis()) + ".jpg");
				FileOutputStream os = new FileOutputStream(path);
				os.write(bytes);
				os.close();
				cameraActivity.capturedPath = path;
				cameraActivity.photoUri = null;
				source = path;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}

		// 촬영 이미지 표시 (CameraImageLoadListener 에서 다시 촬영 화면 표시)
		Glide.with(activity.getApplicationContext()).asBitmap().load(source)
			.listener(new CameraImageLoadListener(cameraActivity)).submit();
	}

	/**
	 * 카메라 미리보기 세션 생성 (미리보기 + JPEG 출력)
	 * @param captureView 카메라 미리보기 View 객체
	 */
	@Override
	public void createCameraPreviewSession(@NonNull TextureView captureView)
	{
		closeCaptureSession();
		SurfaceTexture texture = captureView.getSurfaceTexture();
		// previewSize must already be chosen by chooseOutputSizes; the texture then receives
		// frames at that size.
		texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
		Surface surface = new Surface(texture);

		try
		{
			previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
			previewRequestBuilder.addTarget(surface);

			// Both outputs are declared here because captureStillPicture can only target surfaces
			// the session was created with, so imageReader must already exist.
			cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
				new CameraCaptureSession.StateCallback()
				{
					@Override
					public void onConfigured(@NonNull CameraCaptureSession session)
					{
						if (cameraDevice == null) return;
						captureSession = session;
						try
						{
							// 연속 자동 초점, 자동 노출
							previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
								CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
							previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
								CaptureRequest.CONTROL_AE_MODE_ON);
							// The session starts in STATE_PREVIEW, so repeating results reach
							// process but are ignored until a shot begins.
							captureState = STATE_PREVIEW;
							previewRequest = previewRequestBuilder.build();
							captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
						}
						catch (CameraAccessException e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onConfigureFailed(@NonNull CameraCaptureSession session) {}
				}, backgroundHandler);
		}
		catch (CameraAccessException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * JPEG 출력 해제
	 */
	@Override
	public void closeImageReader()
	{
		if (imageReader != null)
		{
			imageReader.close();
			imageReader = null;
		}
	}

	/**
	 * 촬영 크기 (4:3 중 가장 큰 JPEG)와 미리보기 크기를 구성합니다.
	 * @param map 카메라 구성
	 * @param width 미리보기 View 가로
	 * @param height 미리보기 View 세로
	 */
	@Override
	public void chooseOutputSizes(@NonNull StreamConfigurationMap map, int width, int height)
	{
		// Picks the largest 4:3 JPEG size, or the largest of all sizes if none is 4:3; for
		// example, among 4032x3024, 4000x2250 and 1920x1440 it picks 4032x3024.
		captureSize = CameraSizes.chooseCaptureSize(map.getOutputSizes(ImageFormat.JPEG));
		closeImageReader();
		imageReader = ImageReader.newInstance(captureSize.getWidth(), captureSize.getHeight(), ImageFormat.JPEG, 2);
		imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);

		// 화면 방향과 센서 방향이 다르면 가로/세로를 바꿔 비교
		int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		boolean swapped = false;
		// Preview sizes are given in sensor orientation; with the display at ROTATION_0 and the
		// sensor at 90, swapped is true, so a 1080x2000 view is compared as 2000x1080.
		if (displayRotation == Surface.ROTATION_0 || displayRotation == Surface.ROTATION_180)
			swapped = sensorOrientation == 90 || sensorOrientation == 270;
		else
			swapped = sensorOrientation == 0 || sensorOrientation == 180;

		Point displaySize = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
		int viewWidth = swapped ? height : width;
		int viewHeight = swapped ? width : height;
		// With a 1080x2400 portrait display and swapped true, maxWidth = min(2400, 1920) = 1920
		// and maxHeight = min(1080, 1080) = 1080.
		int maxWidth = Math.min(swapped ? displaySize.y : displaySize.x, MAX_PREVIEW_WIDTH);
		int maxHeight = Math.min(swapped ? displaySize.x : displaySize.y, MAX_PREVIEW_HEIGHT);

		// Continuing the example with a 4032x3024 capture, 1920x1440 exceeds maxHeight and
		// 1440x1080 keeps the ratio but is narrower than 2000, so it is chosen if it is the
		// largest such smaller size.
		previewSize = CameraSizes.chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class),
			viewWidth, viewHeight, maxWidth, maxHeight, captureSize);
	}
}
