/*
 * Camera screen that takes a photo or records a video through a camera2 controller and hands the
 * result to the crop or playback screens. onCreate binds the views, picks the starting mode from
 * GalleryInfo and sizes the preview to 3:4. It then calls switchCaptureMode, which replaces
 * cameraController with a VideoRecorder or Camera2Picture and opens it. onClick drives capture,
 * lens toggle, mode switches, retake and confirm. onPause closes the controller and onResume
 * reopens it unless isCapturing is set; child screens are opened with request 905, and
 * onActivityResult acts on their result code alone.
 */
package com.quadavel.android.petsbemall.camera.controller;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;

import app.camera.capture.Camera2Picture;
import app.camera.capture.CameraBase;
import app.camera.capture.CaptureMode;
import app.camera.capture.VideoRecorder;
import app.camera.capture.VideoSessionCallback;
import app.camera.capture.listener.CaptureCallback;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.camera.view.AutoFitTextureView;
import com.quadavel.android.petsbemall.gallery.controller.GalleryActivity;
import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;

import common.util.AppUtils;
import quadavel.camera.listener.CameraLayoutListener;
import quadavel.camera.listener.VideoThumbnailLoadListener;

import java.io.IOException;
import java.util.ArrayList;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener, CaptureCallback {

    /**
     * Decides which controller class switchCaptureMode creates and what the take button does;
     * onClick casts cameraController according to it, so the two must stay in step.
     */
    public CaptureMode captureMode = CaptureMode.PICTURE;
    /**
     * While true, onResume does not reopen the camera; it is set when a capture or recording
     * starts and cleared when starting fails.
     */
    public boolean isCapturing = false;
    /**
     * Shared by every handler here; replaced in switchCaptureMode and closed in onPause.
     */
    public CameraBase cameraController;

    // Helper Layout
    public ConstraintLayout blindTopLayout;
    public ConstraintLayout blindBottomLayout;
    public Placeholder ratioPlaceholder;
    public Placeholder bottomPlaceholder;

    // Camera Main Layout
    public AppCompatButton dismissButton;
    public CircularProgressBar recordProgressBar;
    public RelativeLayout recordGroupLayout;
    public CircularProgressBar recordingButtonBg;
    public ImageView recordStartIcon;
    public ImageView recordStopIcon;
    public ConstraintLayout cameraBottomLayout;
    public AppCompatButton takeButton;
    public ImageButton toggleButton;

    // Menu Layout
    public ConstraintLayout stateButtonLayout;
    public AppCompatButton videoButton;
    public AppCompatButton photoButton;
    public LinearLayout recordingTimeLayout;
    public TextView recordingTimeText;

    // Retake Layout
    public ImageView takePictureIcon;
    public ConstraintLayout reTakeGroupLayout;
    public AppCompatButton retakeButton;
    public AppCompatButton confirmButton;

    // Texture View
    public AutoFitTextureView previewView;

    /**
     * Location of the captured photo: confirm sends capturedPath when it is set, otherwise
     * photoUri.
     */
    public Uri photoUri;
    public String capturedPath;

    // Show the retake / confirm layout after a picture was taken
    public static void showReTakeLayout(CameraActivity activity) {
        // Public static and given the activity as a parameter, so it can be called without an
        // instance method. The bottom controls and mode menu hide, the retake group and
        // captured-image icon show, and both blinds turn black.
        activity.recordGroupLayout.setVisibility(View.VISIBLE);
        activity.cameraBottomLayout.setVisibility(View.GONE);
        activity.stateButtonLayout.setVisibility(View.GONE);
        activity.reTakeGroupLayout.setVisibility(View.VISIBLE);
        activity.takePictureIcon.setVisibility(View.VISIBLE);
        activity.blindTopLayout.setBackgroundColor(activity.getResources().getColor(R.color.black, activity.getTheme()));
        activity.blindBottomLayout.setBackgroundColor(activity.getResources().getColor(R.color.black, activity.getTheme()));
    }

    /**
     * A URI, when given, wins over the path for both the player extras and the thumbnail load;
     * recordingPath is used only when recordingUri is null.
     */
    public static void openVideoPlayer(CameraActivity activity, String recordingPath, Uri recordingUri) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        if (recordingUri == null) {
            intent.putExtra("RECORDING_PATH", recordingPath);
        } else {
            intent.putExtra("RECORDING_URI", recordingUri);
        }
        // Shows the recording's first frame with the retake layout behind the player
        Glide.with(activity.getApplicationContext()).asBitmap().load(recordingUri == null ? recordingPath : recordingUri).listener(new VideoThumbnailLoadListener(activity)).submit();
        // Uses request code 905, the same as the crop screen, so onActivityResult tells them apart
        // only by result code.
        activity.startActivityForResult(intent, 905);
    }

    /**
     * A refused mode leaves captureMode and the running controller untouched. GalleryInfo must
     * allow adding photos for PICTURE and videos for VIDEO; otherwise a toast says photos and
     * videos can't be added together and the method returns.
     */
    public final void switchCaptureMode(CaptureMode mode) {
        if (mode == CaptureMode.PICTURE) {
            if (!GalleryInfo.shared().isAddPhoto()) {
                AppUtils.showToast(this, "사진과 영상을 같이 등록할 수 없어요");
                return;
            }
        } else if (mode == CaptureMode.VIDEO) {
            if (!GalleryInfo.shared().isAddVideo()) {
                AppUtils.showToast(this, "사진과 영상을 같이 등록할 수 없어요");
                return;
            }
        }

        // Stored before the controller is rebuilt, since the choice of controller at the end reads
        // captureMode.
        captureMode = mode;

        // Close prev controller
        if (cameraController != null) {
            // The sensor listener is unregistered before close, then the reference is dropped, so
            // the old controller does not survive the switch.
            cameraController.sensorManager.unregisterListener(cameraController.orientationSensor.eventListener);
            cameraController.close();
            cameraController = null;
        }

        if (mode == CaptureMode.VIDEO) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoButton.getLayoutParams();
            // Video mode puts the video button flush at the end; picture mode pushes it out by 104
            // dp.
            layoutParams.setMarginEnd(0);
            videoButton.setLayoutParams(layoutParams);

            videoButton.setAlpha(1.0f);
            photoButton.setAlpha(0.6f);

            recordGroupLayout.setVisibility(View.VISIBLE);
            previewView.setVisibility(View.VISIBLE);
            dismissButton.setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.VISIBLE);
            recordingButtonBg.setVisibility(View.GONE);
            recordStartIcon.setVisibility(View.VISIBLE);
            recordStopIcon.setVisibility(View.GONE);
            stateButtonLayout.setVisibility(View.VISIBLE);
            recordingTimeLayout.setVisibility(View.GONE);
            reTakeGroupLayout.setVisibility(View.GONE);
            takePictureIcon.setVisibility(View.GONE);
            cameraBottomLayout.setVisibility(View.VISIBLE);
            // Each entry into video mode starts from an empty progress ring and the 00:30 label.
            recordProgressBar.setProgress(0f);
            recordingTimeText.setText("00:30");
            blindTopLayout.setBackgroundColor(getResources().getColor(R.color.camera_bg, getTheme()));
            blindBottomLayout.setBackgroundColor(getResources().getColor(R.color.camera_bg, getTheme()));
        } else {
            float density = getResources().getDisplayMetrics().density;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoButton.getLayoutParams();
            // Converts dp to pixels: with density 2.75, 104 * 2.75 = 286 px; the cast drops any
            // fraction.
            layoutParams.setMarginEnd((int) (104 * density));
            videoButton.setLayoutParams(layoutParams);

            videoButton.setAlpha(0.6f);
            photoButton.setAlpha(1.0f);

            // Picture mode shares the layout reset that retake uses.
            resetLayout();
        }

        // The controller type follows captureMode; the listener is set before registerSensors and
        // resume, so capture callbacks reach this activity from the start.
        cameraController = (captureMode == CaptureMode.VIDEO) ?
                new VideoRecorder(previewView, captureMode, this) : new Camera2Picture(previewView, captureMode, this);
        cameraController.listener = this;
        cameraController.registerSensors();
        cameraController.resume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCameraDismiss) {
            finish();
        }
        else if (v.getId() == R.id.btnTake) {
            // Photo path: an autofocus trigger is sent first instead of capturing at once.
            if (captureMode == CaptureMode.PICTURE) {
                isCapturing = true;
                AppUtils.notifyShutter(this);
                Camera2Picture camera2Picture = (Camera2Picture) cameraController;
                // Lock focus before capturing
                try {
                    camera2Picture.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                    // captureState is set before the request is submitted, so the capture callback
                    // sees the waiting-lock state on the first result it gets.
                    camera2Picture.captureState = Camera2Picture.STATE_WAITING_LOCK;
                    camera2Picture.captureSession.capture(camera2Picture.previewRequestBuilder.build(),
                            camera2Picture.captureCallback, camera2Picture.backgroundHandler);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                    // Nothing is being captured, so onResume may open the camera again
                    isCapturing = false;
                }
            } else {
                VideoRecorder videoRecorder = (VideoRecorder) cameraController;
                // The take button toggles recording: the first press starts it, the next calls
                // stopRecording.
                if (!videoRecorder.recording) {
                    // The flag is raised before setup and lowered again in the catch if any step
                    // throws.
                    videoRecorder.recording = true;
                    try {
                        // The preview session is closed first because the recording session is
                        // built with a different surface list.
                        videoRecorder.closeCaptureSession();
                        videoRecorder.prepareRecorder();
                        SurfaceTexture surfaceTexture = videoRecorder.textureView.getSurfaceTexture();
                        // The preview buffer is sized to previewSize so the frames match what the
                        // preview was set up for.
                        surfaceTexture.setDefaultBufferSize(videoRecorder.previewSize.getWidth(), videoRecorder.previewSize.getHeight());

                        // Keep the flash mode of the previous request
                        Integer flashMode = videoRecorder.previewRequestBuilder.get(CaptureRequest.FLASH_MODE);
                        // A fresh TEMPLATE_RECORD builder starts from template defaults, so the
                        // flash mode read just above is copied back onto it.
                        videoRecorder.previewRequestBuilder = videoRecorder.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                        videoRecorder.previewRequestBuilder.set(CaptureRequest.FLASH_MODE, flashMode);

                        // Both surfaces go into the session list and into the request targets: one
                        // feeds the on-screen preview, the other the recorder.
                        ArrayList<Surface> surfaces = new ArrayList<>();
                        Surface previewSurface = new Surface(surfaceTexture);
                        surfaces.add(previewSurface);
                        videoRecorder.previewRequestBuilder.addTarget(previewSurface);
                        Surface recorderSurface = videoRecorder.recorder.getSurface();
                        surfaces.add(recorderSurface);
                        videoRecorder.previewRequestBuilder.addTarget(recorderSurface);
                        // Session setup completes asynchronously in VideoSessionCallback, on the
                        // background handler.
                        videoRecorder.cameraDevice.createCaptureSession(surfaces,
                                new VideoSessionCallback(videoRecorder), videoRecorder.backgroundHandler);
                        // The timer starts right after the session is requested, not when it is
                        // configured.
                        videoRecorder.startTimer();
                    } catch (CameraAccessException | IOException e) {
                        e.printStackTrace();
                        // Recording did not start: clear the flag, drop the half-set recorder and
                        // bring the preview back, leaving the layout as it was
                        videoRecorder.recording = false;
                        videoRecorder.closeImageReader();
                        videoRecorder.resume();
                        return;
                    }
                    // Set only after setup succeeded, so a failed start leaves onResume free to
                    // reopen the camera.
                    isCapturing = true;

                    // Recording view: dismiss, toggle and the mode menu are hidden, so they cannot
                    // be pressed while recording, and the stop icon replaces the start icon.
                    recordGroupLayout.setVisibility(View.VISIBLE);
                    dismissButton.setVisibility(View.GONE);
                    toggleButton.setVisibility(View.GONE);
                    recordingButtonBg.setVisibility(View.VISIBLE);
                    recordStartIcon.setVisibility(View.GONE);
                    recordStopIcon.setVisibility(View.VISIBLE);
                    stateButtonLayout.setVisibility(View.GONE);
                    recordingTimeLayout.setVisibility(View.VISIBLE);
                    reTakeGroupLayout.setVisibility(View.GONE);
                    takePictureIcon.setVisibility(View.GONE);
                    blindTopLayout.setBackgroundColor(getResources().getColor(R.color.camera_bg, getTheme()));
                    blindBottomLayout.setBackgroundColor(getResources().getColor(R.color.camera_bg, getTheme()));
                } else {
                    videoRecorder.stopRecording();
                }
            }
        } else if (v.getId() == R.id.btnToggle) {
            // The new value takes effect only through the close and resume that follow; the same
            // controller object is reused.
            cameraController.useFrontCamera = !cameraController.useFrontCamera;
            cameraController.close();
            cameraController.resume();
        } else if (v.getId() == R.id.btnVideo) {
            switchCaptureMode(CaptureMode.VIDEO);
        } else if (v.getId() == R.id.btnPhoto) {
            switchCaptureMode(CaptureMode.PICTURE);
        } else if (v.getId() == R.id.btnRetake) {
            // Resumes the same controller, then restores the capture controls that
            // showReTakeLayout hid.
            cameraController.resume();
            resetLayout();
        } else if (v.getId() == R.id.btnConfirm) {
            // The crop screen gets the jpg format and the captured path, or photoUri when no path
            // was stored.
            Intent intent = new Intent(this, CropActiviy.class);
            intent.putExtra("IMAGE_FORMAT", "jpg");
            if (capturedPath != null) {
                intent.putExtra("CROP_PATH", capturedPath);
            } else {
                intent.putExtra("CROP_URI", photoUri);
            }
            // Shares request code 905 with the video player.
            startActivityForResult(intent, 905);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // Default that the GalleryInfo checks below may overwrite.
        captureMode = CaptureMode.PICTURE;

        // Helper Layout
        blindTopLayout = findViewById(R.id.layoutBlindTop);
        blindBottomLayout = findViewById(R.id.layoutBlindBottom);
        ratioPlaceholder = findViewById(R.id.placeHolderRatio);
        bottomPlaceholder = findViewById(R.id.placeHolderBottom);

        // Camera Main Layout
        dismissButton = findViewById(R.id.btnCameraDismiss);
        recordProgressBar = findViewById(R.id.recordProgressbar);
        recordGroupLayout = findViewById(R.id.layoutRecordGroup);
        recordingButtonBg = findViewById(R.id.recordingButtonBg);
        recordStartIcon = findViewById(R.id.ivRecordingStart);
        recordStopIcon = findViewById(R.id.ivRecordingStop);
        takeButton = findViewById(R.id.btnTake);
        cameraBottomLayout = findViewById(R.id.layoutCameraBottom);
        toggleButton = findViewById(R.id.btnToggle);

        // Menu Layout
        stateButtonLayout = findViewById(R.id.layoutStateButton);
        videoButton = findViewById(R.id.btnVideo);
        photoButton = findViewById(R.id.btnPhoto);
        recordingTimeLayout = findViewById(R.id.layoutRecordingTime);
        recordingTimeText = findViewById(R.id.tvRecordingTime);

        // Retake Layout
        takePictureIcon = findViewById(R.id.ivTakePicture);
        reTakeGroupLayout = findViewById(R.id.layoutReTakeGroup);
        retakeButton = findViewById(R.id.btnRetake);
        confirmButton = findViewById(R.id.btnConfirm);

        // Texture View
        previewView = findViewById(R.id.layoutPreview);

        // Add Listener
        dismissButton.setOnClickListener(this);
        takeButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        retakeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Only a video-only gallery ("V") starts in video mode, without the photo button
        if ("".equals(GalleryInfo.shared().getUseCamera())) {
            captureMode = CaptureMode.PICTURE;
            videoButton.setVisibility(View.INVISIBLE);
        } else if (!"V".equals(GalleryInfo.shared().getGalleryType())) {
            captureMode = CaptureMode.PICTURE;
        } else {
            captureMode = CaptureMode.VIDEO;
            photoButton.setVisibility(View.INVISIBLE);
        }

        // Runs once after the first layout pass, then removes itself.
        ratioPlaceholder.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewGroup.LayoutParams params = ratioPlaceholder.getLayoutParams();

                        int height = ratioPlaceholder.getMeasuredHeight();
                        // The preview is made 3:4 from the measured height: a height of 1920 gives
                        // a width of 1440.
                        int width = height * 3 / 4;

                        params.width = width;
                        ratioPlaceholder.setLayoutParams(params);

                        ViewGroup.LayoutParams topParams = blindTopLayout.getLayoutParams();
                        // Each blind takes half of the leftover width: with a measured width of
                        // 1600 and width 1440, each is (1600 - 1440) / 2 = 80. The measured width
                        // is still the value from before the change, because setLayoutParams only
                        // requests a new layout.
                        topParams.width = (ratioPlaceholder.getMeasuredWidth() - width) / 2;
                        blindTopLayout.setLayoutParams(topParams);

                        ViewGroup.LayoutParams bottomParams = blindBottomLayout.getLayoutParams();
                        bottomParams.width = (ratioPlaceholder.getMeasuredWidth() - width) / 2;
                        blindBottomLayout.setLayoutParams(bottomParams);

                        // Removed so that the resize above, which triggers another layout pass,
                        // does not run again.
                        ratioPlaceholder.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
        );
        // Registered separately and not removed here.
        ratioPlaceholder.getViewTreeObserver().addOnGlobalLayoutListener(new CameraLayoutListener(this));

        // Opens the first controller; if the gallery refuses the starting mode, cameraController
        // stays null and onResume's null check skips reopening.
        switchCaptureMode(captureMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while isCapturing, so returning from the player or crop screen after a capture
        // does not restart the preview; sensors are registered before resume, as in
        // switchCaptureMode.
        if (cameraController != null && !isCapturing) {
            cameraController.registerSensors();
            cameraController.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraController != null) {
            // Closed but kept, so onResume can reopen the same controller.
            cameraController.sensorManager.unregisterListener(cameraController.orientationSensor.eventListener);
            cameraController.close();
        }
    }

    /**
     * Used by retake and by picture mode: shows the preview, bottom bar and mode menu, hides the
     * recording icons and retake group, and sets the blinds back to camera_bg.
     */
    public final void resetLayout() {
        previewView.setVisibility(View.VISIBLE);
        recordingButtonBg.setVisibility(View.GONE);
        recordStartIcon.setVisibility(View.GONE);
        recordStopIcon.setVisibility(View.GONE);
        reTakeGroupLayout.setVisibility(View.GONE);
        takePictureIcon.setVisibility(View.GONE);
        cameraBottomLayout.setVisibility(View.VISIBLE);
        stateButtonLayout.setVisibility(View.VISIBLE);
        blindTopLayout.setBackgroundColor(getResources().getColor(R.color.camera_bg, getTheme()));
        blindBottomLayout.setBackgroundColor(getResources().getColor(R.color.camera_bg, getTheme()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is checked, so any child screen returning these codes triggers the same
        // action; media added is passed on to this activity's caller.
        if (resultCode == GalleryActivity.RESULT_MEDIA_ADDED) {
            setResult(GalleryActivity.RESULT_MEDIA_ADDED);
            finish();
        }
        else if (resultCode == 906) {
            // Resumes the existing controller without changing the layout.
            cameraController.resume();
        }
        else if (resultCode == 907) {
            // Rebuilds the controller in video mode, which also resets the video layout.
            switchCaptureMode(CaptureMode.VIDEO);
        }
        else if (resultCode == 908) {
            finish();
        }
    }
}
