/*
 * Upload progress panel pinned to the top of the window. It shows the thumbnail of the gallery
 * item being sent, a message, a progress bar, and close and retry buttons. Neither the back key
 * nor an outside touch closes it. Close cancels the pending request through UploadProvider and
 * calls onClose. Retry resets the message, hides itself, zeroes the progress, clears the
 * provider's call info and calls onRetry. listener is called directly, so it must be assigned
 * before a button is tapped.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.bumptech.glide.Glide;

import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.gallery.model.GalleryModel;
import com.quadavel.android.petsbemall.webview.model.UploadProvider;

public class UploadProgressDialog extends AlertDialog implements View.OnClickListener, DialogInterface.OnKeyListener
{
	public ImageView thumbnail;
	public TextView messageView;
	public AppCompatButton closeButton;
	public AppCompatButton retryButton;
	public ProgressBar progressBar;
	// 전송 갤러리 모델 객체
	public GalleryModel model;

	/**
	 * model is read only in onCreate, where its mPath feeds the thumbnail.
	 */
	public UploadProgressDialog(@NonNull Context context, @NonNull GalleryModel model)
	{
		super(context, androidx.appcompat.R.style.Theme_AppCompat);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.model = model;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_upload_progress);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
		// Registering this as key listener routes keys to onKey before onKeyDown, which is how
		// back is blocked.
		setOnKeyListener(this);

		getWindow().setGravity(Gravity.TOP);

		thumbnail = findViewById(R.id.ivThumbnail);
		messageView = findViewById(R.id.tvMessage);
		closeButton = findViewById(R.id.btnClose);
		retryButton = findViewById(R.id.btnRetry);
		progressBar = findViewById(R.id.progressBar);

		closeButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);

		Glide.with(getContext()).asDrawable().load(model.mPath).into(thumbnail);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back never reaches this method, because onKey consumes it first; other keys keep their
		// default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Returning true for both the down and up events of back keeps the default cancel from
		// running; every other key goes on as usual.
		return KeyEvent.KEYCODE_BACK == keyCode;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnClose)
		{
			// The request is cancelled before the listener hears about it, so onClose runs with no
			// upload pending.
			UploadProvider.cancelRequest();
			listener.onClose();
		}
		else if (v.getId() == R.id.btnRetry)
		{
			// The panel is reset before the call info is cleared and onRetry starts the new
			// attempt, so progress updates from that attempt begin at zero.
			messageView.setText("게시물 등록 중입니다.");
			retryButton.setVisibility(View.INVISIBLE);
			progressBar.setProgress(0);
			UploadProvider.clearCallInfo();
			listener.onRetry();
		}
	}

	public interface UploadListener
	{
		/**
		 * 업로드 창을 닫습니다.
		 */
		void onClose();

		/**
		 * 업로드를 다시 시도합니다.
		 */
		void onRetry();
	}

	public UploadListener listener;
}
