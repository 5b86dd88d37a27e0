package app.camera.capture;

/**
 * Chooses whether the camera takes pictures or records video.
 */
public enum CaptureMode
{
	PICTURE,	// 사진
	VIDEO		// 비디오
}
