package app.camera.capture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import c.i.a.a.b.net.NetworkUtils;

import quadavel.camera.listener.ImagePathRunnable;
import quadavel.camera.listener.ImageUriRunnable;
import quadavel.camera.listener.ProgressUpdateRunnable;

import com.quadavel.android.petsbemall.camera.controller.CameraActivity;
import com.quadavel.android.petsbemall.camera.view.AutoFitTextureView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 비디오 레코더 카메라 관리 클래스
 */
public class VideoRecorder extends CameraBase
{
	// 화면 방향 및 카메라 방향 관련 값
	public static final SparseIntArray portraitOrientations = new SparseIntArray();
	/**
	 * Maps display rotation to the degrees given to setOrientationHint. The portrait table is used
	 * when sensorOrientation is 270 and the landscape table when it is 90. For example, ROTATION_0
	 * with sensor 90 gives 90, and ROTATION_0 with sensor 270 gives 270.
	 */
	public static final SparseIntArray landscapeOrientations = new SparseIntArray();
	static
	{
		portraitOrientations.append(Surface.ROTATION_0, 270);
		portraitOrientations.append(Surface.ROTATION_90, 180);
		portraitOrientations.append(Surface.ROTATION_180, 90);
		portraitOrientations.append(Surface.ROTATION_270, 0);

		landscapeOrientations.append(Surface.ROTATION_0, 90);
		landscapeOrientations.append(Surface.ROTATION_90, 0);
		landscapeOrientations.append(Surface.ROTATION_180, 270);
		landscapeOrientations.append(Surface.ROTATION_270, 180);
	}

	// 비디오 레코더 객체
	public MediaRecorder recorder;
	// 비디오 촬영 상태
	public boolean recording = false;
	// 타이머 객체
	public Timer timer;
	// 타이머 클래스 객체
	public TimerTask timerTask;
	// 영상 시간 체크 값
	public int elapsedSeconds;
	// 영상 저장 경로
	public String outputPath;
	// 영상 저장 경로 - 안드로이드 10 이상 대응
	public Uri outputUri;

	/**
	 * 생성자
	 * @param captureView 카메라 미리보기 View 객체
	 * @param captureMode 촬영 모드
	 * @param activity 카메라 촬영 상위 Activity 객체
	 */
	public VideoRecorder(@NonNull AutoFitTextureView captureView,
		CaptureMode captureMode, Activity activity)
	{
		super(captureView, captureMode, activity);
	}

	/**
	 * 카메라 미리보기 세션 생성
	 * @param captureView 카메라 미리보기 View 객체
	 */
	@Override
	public void createCameraPreviewSession(@NonNull TextureView captureView)
	{
		// 세션닫기
		closeCaptureSession();

		// 출력 Surface 미리보기
		SurfaceTexture texture = captureView.getSurfaceTexture();
		// The buffer is sized to previewSize, so chooseOutputSizes must have run before this.
		texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
		Surface previewSurface = new Surface(texture);

		try
		{
			// A new MediaRecorder is made for every preview session; closeImageReader releases it.
			recorder = new MediaRecorder();
			// 카메라 Preview Session Request 빌드
			previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
			// Only the preview surface is a target, so this session does not record.
			previewRequestBuilder.addTarget(previewSurface);

			// 카메라 세션 생성
			cameraDevice.createCaptureSession(Collections.singletonList(previewSurface),
				new CameraCaptureSession.StateCallback()
				{
					@Override
					public void onConfigured(@NonNull CameraCaptureSession session)
					{
						// 세션 결과 확인
						captureSession = session;
						// captureSession must be assigned before this call, since updatePreview
						// issues the repeating request on it.
						updatePreview(VideoRecorder.this);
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
	 * 비디오 레코더 리소스 해제
	 */
	@Override
	public void closeImageReader()
	{
		// Clearing the field makes later calls do nothing.
		if (recorder != null)
		{
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * 촬영을 위한 비디오 레코더를 준비합니다.
	 * @throws IOException 예외
	 */
	public final void prepareRecorder() throws IOException
	{
		// MediaRecorder needs sources before the output format, and the format before the file,
		// size and encoders. Otherwise it throws IllegalStateException.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

		// 파일명 지정
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// The timestamp is used only for the file name below Android 10.
		String timeStamp = sdf.format(System.currentTimeMillis());
		ParcelFileDescriptor outputFd = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
		{
			// A URI is made only while none is held yet; the output is set on every prepare, since
			// reset and a new recorder drop it.
			if (outputUri == null)
			{
				outputUri = NetworkUtils.insertMediaUri(activity, "mp4");
			}
			outputFd = activity.getContentResolver().openFileDescriptor(outputUri, "rw");
			recorder.setOutputFile(outputFd.getFileDescriptor());
		}
		else
		{
			if (outputPath == null || outputPath.isEmpty())
			{
				outputPath = NetworkUtils.createCameraFile(timeStamp + ".mp4");
			}
			recorder.setOutputFile(outputPath);
		}

		// 10,000,000 bps is 10 Mbit/s at 30 fps. The video size follows previewSize, not
		// captureSize.
		recorder.setVideoEncodingBitRate(10000000);
		recorder.setVideoFrameRate(30);
		recorder.setVideoSize(previewSize.getWidth(), previewSize.getHeight());
		// This is the fallback when no encoder name contains "avc" or "h264", in any case.
		int codec = MediaRecorder.VideoEncoder.MPEG_4_SP;

		// h264 지원여부 확인
		MediaCodecList list = new MediaCodecList(MediaCodecList.ALL_CODECS);
		for (MediaCodecInfo codecInfo : list.getCodecInfos())
		{
			if (codecInfo.isEncoder())
			{
				String codecName = codecInfo.getName();
				// A null name becomes empty so it can never match.
				if (codecName == null) codecName = "";
				if (codecName.toLowerCase().contains("avc")
					|| codecName.toLowerCase().contains("h264"))
				{
					codec = MediaRecorder.VideoEncoder.H264;
					break;
				}
			}
		}

		recorder.setVideoEncoder(codec);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		// 센서 방향에 따라 녹화 회전 값 지정
		switch (sensorOrientation)
		{
			// Sensor orientations other than 90 and 270 leave the hint unset.
			case 90:
				recorder.setOrientationHint(landscapeOrientations.get(rotation));
				break;
			case 270:
				recorder.setOrientationHint(portraitOrientations.get(rotation));
				break;
		}

		// Must come after every setter; it can throw IOException.
		recorder.prepare();
		// prepare hands the recorder its own copy of the descriptor, so ours is closed here.
		if (outputFd != null) outputFd.close();
	}

	/**
	 * 비디오 촬영을 중단합니다.
	 */
	public synchronized void stopRecording()
	{
		// Does nothing unless recording, so a second call, including one from the timer, is
		// ignored; synchronized so the user's stop and the timer's cannot both pass the check.
		if (recording)
		{
			// Cleared first so pending timer ticks stop counting.
			recording = false;
			if (timerTask != null)
			{
				timerTask.cancel();
				timerTask = null;
			}
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}
			recorder.stop();
			// reset returns the recorder to its initial state, so prepareRecorder can configure it
			// again without a new instance.
			recorder.reset();
			
			if (listener != null)
			{
				// The listener is cast to CameraActivity. The result goes to the UI thread as a
				// URI on Android 10 and above and as a path below, matching prepareRecorder.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
				{
					// 안드로이드 10 이상
					((CameraActivity)listener).runOnUiThread(new ImageUriRunnable((CameraActivity)listener, outputUri));
				}
				else
				{
					// 안드로이드 10 미만
					((CameraActivity)listener).runOnUiThread(new ImagePathRunnable((CameraActivity)listener, outputPath));
				}
			}
		}
	}

	/**
	 * 타이머를 시작합니다.
	 */
	public final void startTimer()
	{
		// The first tick comes after one second, then one every second.
		elapsedSeconds = 0;
		timer = new Timer();
		timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				if (listener != null && recording)
				{
					elapsedSeconds++;
					// This runs on the Timer thread. Progress reports 1 to 30, and the 31st tick
					// stops recording.
					if (elapsedSeconds > 30) ((VideoRecorder)((CameraActivity)listener).cameraController).stopRecording();
					else
					{
						// 경과시간 업데이트
						((CameraActivity)listener).runOnUiThread(new ProgressUpdateRunnable((CameraActivity)listener, elapsedSeconds));
					}
				}
			}
		};
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * 미리보기 업데이트
	 */
	public static void updatePreview(@NonNull VideoRecorder recorder)
	{
		// Otherwise captureSession and previewRequestBuilder must be non-null.
		if (recorder.cameraDevice == null) return;

		try
		{
			recorder.previewRequestBuilder.set(CaptureRequest.CONTROL_MODE,
				CameraMetadata.CONTROL_MODE_AUTO);

			recorder.previewRequest = recorder.previewRequestBuilder.build();
			recorder.captureSession.setRepeatingRequest(recorder.previewRequest, null,
				recorder.backgroundHandler);
		}
		catch (CameraAccessException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 해상도를 구성합니다.
	 * @param map 카메라 구성
	 * @param width 스크린 가로
	 * @param height 스크린 세로
	 */
	@Override
	public void chooseOutputSizes(@NonNull StreamConfigurationMap map, int width, int height)
	{
		// Takes the first recorder size whose width equals height, or whose height equals width,
		// so one matching side is enough. With 1080x1920 given, 1920x1080 qualifies. With no
		// match, the swapped size is used.
		Size[] choices = map.getOutputSizes(MediaRecorder.class);
		// 일치하는 크기가 없으면 가로/세로를 바꾼 크기를 사용
		Size recorderSize = new Size(height, width);
		for (Size sz : choices)
		{
			// 가로/세로를 바꾸어 비교
			if (height == sz.getWidth() || width == sz.getHeight())
			{
				recorderSize = sz;
				break;
			}
		}

		// 비디오 촬영 사이즈 지정
		captureSize = recorderSize;

		// Preview sizes sharing a side with captureSize go to bigEnough if they cover both sides,
		// else to notBigEnough; the rest go to others. The smallest-area bigEnough entry wins,
		// then the largest notBigEnough, then the largest of the others. Collections.max throws if
		// choices is empty.
		choices = map.getOutputSizes(SurfaceTexture.class);
		List<Size> bigEnough = new ArrayList<>();
		List<Size> notBigEnough = new ArrayList<>();
		List<Size> others = new ArrayList<>();
		int w = captureSize.getWidth();
		int h = captureSize.getHeight();
		for (Size option : choices)
		{
			if (option.getWidth() == w || option.getHeight() == h)
			{
				if (option.getWidth() >= w && option.getHeight() >= h) bigEnough.add(option);
				else notBigEnough.add(option);
			}
			else others.add(option);
		}

		// 화면 비율에 가장 적합한 사이즈를 구성합니다.
		if (bigEnough.size() > 0) previewSize = Collections.min(bigEnough, new CameraSizes.AreaComparator());
		else if (notBigEnough.size() > 0) previewSize = Collections.max(notBigEnough, new CameraSizes.AreaComparator());
		else previewSize = Collections.max(others, new CameraSizes.AreaComparator());
	}
}
