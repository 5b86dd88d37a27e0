package app.camera.capture.listener;

/**
 * 카메라 촬영 결과 통지를 위한 Listener
 */
public interface CaptureCallback
{
}
