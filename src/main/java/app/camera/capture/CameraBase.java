package app.camera.capture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import app.camera.capture.listener.CaptureCallback;

import com.quadavel.android.petsbemall.camera.view.AutoFitTextureView;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Camera2 카메라 관리 기본 클래스 (사진/비디오 공통)
 */
public abstract class CameraBase
{
	// 카메라 미리보기 View
	public final AutoFitTextureView textureView;
	// 촬영 모드
	public final CaptureMode captureMode;
	// 카메라 촬영 상위 Activity
	public final Activity activity;
	// 촬영 결과 통지 대상
	public CaptureCallback listener;
	// 전면 카메라 사용 여부
	public boolean useFrontCamera = false;

	// 카메라 객체
	public CameraDevice cameraDevice;
	public CameraCaptureSession captureSession;
	public CaptureRequest.Builder previewRequestBuilder;
	public CaptureRequest previewRequest;
	// 미리보기 / 촬영 크기
	public Size previewSize;
	public Size captureSize;
	// 카메라 센서 방향 (0, 90, 180, 270)
	public int sensorOrientation;

	// 카메라 작업용 백그라운드 스레드
	public HandlerThread backgroundThread;
	public Handler backgroundHandler;
	// 카메라 열기/닫기 동기화
	public final Semaphore cameraOpenCloseLock = new Semaphore(1);

	// 화면 회전 추적
	public final SensorManager sensorManager;
	public final OrientationTracker orientationSensor = new OrientationTracker();

	// 미리보기 Surface 준비 상태
	public final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener()
	{
		@Override
		public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height)
		{
			openCamera(width, height);
		}

		@Override
		public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height)
		{
			configureTransform(width, height);
		}

		@Override
		public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture)
		{
			return true;
		}

		@Override
		public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {}
	};

	// 카메라 상태
	public final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback()
	{
		@Override
		public void onOpened(@NonNull CameraDevice camera)
		{
			cameraOpenCloseLock.release();
			cameraDevice = camera;
			createCameraPreviewSession(textureView);
		}

		@Override
		public void onDisconnected(@NonNull CameraDevice camera)
		{
			cameraOpenCloseLock.release();
			camera.close();
			cameraDevice = null;
		}

		@Override
		public void onError(@NonNull CameraDevice camera, int error)
		{
			cameraOpenCloseLock.release();
			camera.close();
			cameraDevice = null;
		}
	};

	/**
	 * 생성자
	 * @param captureView 카메라 미리보기 View 객체
	 * @param captureMode 촬영 모드
	 * @param activity 카메라 촬영 상위 Activity 객체
	 */
	public CameraBase(@NonNull AutoFitTextureView captureView, CaptureMode captureMode, Activity activity)
	{
		this.textureView = captureView;
		this.captureMode = captureMode;
		this.activity = activity;
		this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * 카메라 미리보기 세션 생성
	 * @param captureView 카메라 미리보기 View 객체
	 */
	public abstract void createCameraPreviewSession(@NonNull TextureView captureView);

	/**
	 * 촬영/미리보기 해상도를 구성합니다. (previewSize, captureSize)
	 * @param map 카메라 구성
	 * @param width 화면 가로
	 * @param height 화면 세로
	 */
	public abstract void chooseOutputSizes(@NonNull StreamConfigurationMap map, int width, int height);

	/**
	 * 촬영 출력 리소스 해제
	 */
	public abstract void closeImageReader();

	/**
	 * 회전 센서 등록
	 */
	public void registerSensors()
	{
		sensorManager.registerListener(orientationSensor.eventListener,
			sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(orientationSensor.eventListener,
			sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * 카메라 시작 (이미 열려 있으면 미리보기만 다시 시작)
	 */
	public void resume()
	{
		startBackgroundThread();
		if (cameraDevice != null)
		{
			createCameraPreviewSession(textureView);
		}
		else if (textureView.isAvailable())
		{
			openCamera(textureView.getWidth(), textureView.getHeight());
		}
		else
		{
			textureView.setSurfaceTextureListener(surfaceTextureListener);
		}
	}

	/**
	 * 전면 또는 후면 카메라를 엽니다.
	 * @param width 미리보기 View 가로
	 * @param height 미리보기 View 세로
	 */
	@SuppressLint("MissingPermission")
	public void openCamera(int width, int height)
	{
		CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
		int facing = useFrontCamera ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
		try
		{
			for (String cameraId : manager.getCameraIdList())
			{
				CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
				Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
				if (lensFacing == null || lensFacing != facing) continue;

				StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
				if (map == null) continue;

				Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
				sensorOrientation = orientation == null ? 0 : orientation;
				chooseOutputSizes(map, width, height);

				// 미리보기 비율 지정 (세로 화면에서는 가로/세로를 바꿈)
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					textureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
				else
					textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
				configureTransform(width, height);

				if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS))
					throw new RuntimeException("Time out waiting to lock camera opening.");
				manager.openCamera(cameraId, stateCallback, backgroundHandler);
				return;
			}
		}
		catch (CameraAccessException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
		}
	}

	/**
	 * 화면 회전에 맞춰 미리보기 변환 행렬을 지정합니다.
	 * @param viewWidth 미리보기 View 가로
	 * @param viewHeight 미리보기 View 세로
	 */
	public void configureTransform(int viewWidth, int viewHeight)
	{
		if (previewSize == null) return;
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		Matrix matrix = new Matrix();
		RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
		RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
		float centerX = viewRect.centerX();
		float centerY = viewRect.centerY();
		if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
		{
			bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
			matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
			float scale = Math.max((float) viewHeight / previewSize.getHeight(),
				(float) viewWidth / previewSize.getWidth());
			matrix.postScale(scale, scale, centerX, centerY);
			matrix.postRotate(90 * (rotation - 2), centerX, centerY);
		}
		else if (rotation == Surface.ROTATION_180)
		{
			matrix.postRotate(180, centerX, centerY);
		}
		textureView.setTransform(matrix);
	}

	/**
	 * 현재 방향 (OrientationTracker 1, 3, 6, 8)에 맞는 JPEG 회전 각도
	 * @return 0, 90, 180, 270
	 */
	public int getJpegOrientation()
	{
		// 6: 세로, 3: 오른쪽으로 눕힘, 8: 거꾸로, 1: 왼쪽으로 눕힘
		int deviceDegrees;
		switch (orientationSensor.orientation)
		{
			case 3: deviceDegrees = 90; break;
			case 8: deviceDegrees = 180; break;
			case 1: deviceDegrees = 270; break;
			default: deviceDegrees = 0; break;
		}
		if (useFrontCamera) deviceDegrees = -deviceDegrees;
		return (sensorOrientation + deviceDegrees + 360) % 360;
	}

	/**
	 * 미리보기 중지 (세션과 카메라는 유지, resume 으로 다시 시작)
	 */
	public void stopCamera()
	{
		if (captureSession == null) return;
		try
		{
			captureSession.stopRepeating();
		}
		catch (CameraAccessException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 카메라 세션 닫기
	 */
	public void closeCaptureSession()
	{
		if (captureSession != null)
		{
			captureSession.close();
			captureSession = null;
		}
	}

	/**
	 * 카메라, 세션, 출력, 백그라운드 스레드를 모두 닫습니다.
	 */
	public void close()
	{
		try
		{
			cameraOpenCloseLock.acquire();
			closeCaptureSession();
			if (cameraDevice != null)
			{
				cameraDevice.close();
				cameraDevice = null;
			}
			closeImageReader();
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
		}
		finally
		{
			cameraOpenCloseLock.release();
		}
		stopBackgroundThread();
	}

	/**
	 * 백그라운드 스레드 시작
	 */
	public void startBackgroundThread()
	{
		if (backgroundThread != null) return;
		backgroundThread = new HandlerThread("CameraBackground");
		backgroundThread.start();
		backgroundHandler = new Handler(backgroundThread.getLooper());
	}

	/**
	 * 백그라운드 스레드 종료
	 */
	public void stopBackgroundThread()
	{
		if (backgroundThread == null) return;
		backgroundThread.quitSafely();
		try
		{
			backgroundThread.join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		backgroundThread = null;
		backgroundHandler = null;
	}
}
