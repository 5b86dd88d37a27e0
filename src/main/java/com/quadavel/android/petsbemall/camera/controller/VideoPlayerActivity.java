/*
 * Plays back a just-recorded video, given by RECORDING_PATH or RECORDING_URI, in a loop and lets
 * the user retake, go back or confirm it. onPrepared starts playback and onCompletion restarts it,
 * so the clip repeats until the activity ends. Confirm on Q and up finishes the MediaStore row
 * through a pending flag, adds a GalleryModel to GalleryInfo, sends a preview broadcast and
 * finishes with RESULT_MEDIA_ADDED; below Q it hands the path to a media scanner instead.
 * onDestroy stops playback and, while confirmed is false, deletes the file at recordingPath.
 */
package com.quadavel.android.petsbemall.camera.controller;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import quadavel.camera.listener.VideoLayoutListener;
import quadavel.camera.listener.VideoMediaScannerClient;

import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.gallery.controller.GalleryActivity;
import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;
import com.quadavel.android.petsbemall.gallery.model.GalleryManager;
import com.quadavel.android.petsbemall.gallery.model.GalleryModel;

import java.io.File;
import java.io.IOException;

public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    public ConstraintLayout blindTopLayout;
    public ConstraintLayout blindBottomLayout;
    public Placeholder ratioPlaceholder;
    public Placeholder bottomPlaceholder;
    public VideoView videoView;
    public AppCompatButton retakeButton;
    public AppCompatButton confirmButton;

    public MediaScannerConnection mediaScanner;
    public String recordingPath;
    public Uri recordingUri;
    /**
     * Set true when confirm saves on Q and up; onDestroy deletes the file at recordingPath while
     * it is false.
     */
    public boolean confirmed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_videoplayer);
        blindTopLayout = this.findViewById(R.id.layoutBlindTop);
        blindBottomLayout = this.findViewById(R.id.layoutBlindBottom);
        ratioPlaceholder = this.findViewById(R.id.placeHolderRatio);
        bottomPlaceholder = this.findViewById(R.id.placeHolderBottom);
        videoView = this.findViewById(R.id.videoPlayer);

        ConstraintLayout reTakeLayer = this.findViewById(R.id.layoutReTakeGroup);
        retakeButton = this.findViewById(R.id.btnRetake);
        confirmButton = this.findViewById(R.id.btnConfirm);
        retakeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);

        // VideoLayoutListener gets this activity and is called on every global layout pass of the
        // ratio placeholder, not just the first.
        ratioPlaceholder.getViewTreeObserver().addOnGlobalLayoutListener(new VideoLayoutListener(this));

        if (getIntent() != null) {
            this.recordingPath = getIntent().getStringExtra("RECORDING_PATH");
            this.recordingUri = getIntent().getParcelableExtra("RECORDING_URI");

            // RECORDING_PATH takes precedence; the Uri is used only when no path came in.
            if (this.recordingPath != null) {
                videoView.setVideoPath(this.recordingPath);
            } else {
                videoView.setVideoURI(this.recordingUri);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (videoView.canPause() == true) {
            videoView.pause();
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }

        // Only a recording given as a path is deleted; one known only by Uri is left alone, and a
        // failed delete is ignored.
        if (this.confirmed == false) {
            // discard the recording that was not confirmed
            if (this.recordingPath != null) {
                File file = new File(this.recordingPath);
                file.delete();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back reports result code 908 instead of the default, and since confirmed is still false
        // a path recording is deleted in onDestroy.
        setResult(908);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRetake) {
            setResult(907);
            finish();
        } else if (v.getId() == R.id.btnConfirm) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final Uri uri = this.recordingUri;

                // Marked before the MediaStore updates so onDestroy keeps the file.
                this.confirmed = true;

                // The entry keeps the display name insertMediaUri gave it.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4"));
                // The duration is whatever VideoView reports at the moment of the tap, in
                // milliseconds.
                values.put(MediaStore.Video.Media.DURATION, videoView.getDuration());
                values.put(MediaStore.Video.Media.IS_PENDING, 1);

                ContentResolver resolver = this.getContentResolver();
                try {
                    ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "rw", null);
                    // A null descriptor does not stop the flow: the pending update is skipped, but
                    // IS_PENDING 0, the gallery entry and the broadcast still follow.
                    if (pfd != null) {
                        resolver.update(uri, values, null, null);
                        pfd.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // values still holds the MIME type and duration, so the second update writes
                // them again together with IS_PENDING 0.
                values.put(MediaStore.Video.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);

                // The model is looked up by the Uri's last path segment and added to GalleryInfo
                // before the preview broadcast carries it with gallery type A.
                GalleryModel model = GalleryManager.getVideoToGalleryModel(VideoPlayerActivity.this, uri.getLastPathSegment());
                GalleryInfo.shared().addMediaInfo(model);
                Intent intent = new Intent("PREVIEW_BROADCAST_FILTER");
                intent.putExtra("GALLERY_TYPE", "A");
                intent.putExtra("GALLERY_MODEL", model);
                LocalBroadcastManager.getInstance(VideoPlayerActivity.this).sendBroadcast(intent);

                setResult(GalleryActivity.RESULT_MEDIA_ADDED);
                finish();
            } else {
                if (recordingPath != null) {
                    // Below Q no result is set and the activity stays open here; the scanner
                    // client receives this activity and the path, and mediaScanner holds the
                    // connection past this call.
                    mediaScanner = new MediaScannerConnection(this, new VideoMediaScannerClient(this, this.recordingPath));
                    mediaScanner.connect();
                }
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restarting on completion makes the clip loop.
        mp.start();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as the player is ready, without a tap.
        mp.start();
    }
}
