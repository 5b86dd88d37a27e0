/*
 * Session callback for video recording: once the session is configured it stores the session in
 * the owning VideoRecorder, starts the repeating preview, and then starts the recorder; a failed
 * configuration clears the owner's recording flag.
 */
package app.camera.capture;

import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;

import androidx.annotation.NonNull;

/**
 * 비디오 세션
 */
public class VideoSessionCallback extends CameraCaptureSession.StateCallback
{
	public final VideoRecorder owner;

	public VideoSessionCallback(VideoRecorder owner)
	{
		this.owner = owner;
	}

	@Override
	public void onConfigured(@NonNull CameraCaptureSession session)
	{
		// 세션 결과 확인
		owner.captureSession = session;
		VideoRecorder.updatePreview(owner);
		// 녹화 시작
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				// The no-argument Handler posts to the looper of the thread running onConfigured,
				// so start runs after that call returns and the repeating preview request is set.
				owner.recorder.start();
			}
		});
	}

	@Override
	public void onConfigureFailed(@NonNull CameraCaptureSession session)
	{
		owner.recording = false;
	}
}
