/*
 * Builds a message dialog with one or two buttons. The constructor only stores the title, message,
 * button texts, type and listener, and onCreate binds the layout views and applies them. An empty
 * or null title hides the title view and moves the message down by a top margin. The button type
 * picks the two-button group or the single confirm button, and empty labels fall back to default
 * yes/no texts. A click reports false for cancel and true for either confirm button, then
 * dismisses; the back key is swallowed.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadavel.android.petsbemall.R;

public class MessageDialog extends AlertDialog implements View.OnClickListener
{
	public MessageDialog(@NonNull Context context,
		@NonNull ButtonType type, @Nullable String title, @NonNull String message,
		@Nullable String cancelButtonText, @Nullable String confirmButtonText,
		@Nullable ButtonClickListener listener)
	{
		// The AppCompat theme is passed explicitly, so the dialog does not use the context's
		// default dialog theme.
		super(context, androidx.appcompat.R.style.Theme_AppCompat);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.type = type;
		this.title = title;
		this.message = message;
		this.cancelText = cancelButtonText;
		this.confirmText = confirmButtonText;
		this.listener = listener;
	}

	public TextView titleView;
	public TextView messageView;
	public LinearLayout multiGroup;
	public AppCompatButton cancelButton;
	public AppCompatButton confirmButton;
	public AppCompatButton singleConfirmButton;
	public ButtonType type;
	public String title;
	public String message;
	public String cancelText;
	public String confirmText;
	public ButtonClickListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
		titleView = findViewById(R.id.tvTitle);
		messageView = findViewById(R.id.tvMessage);
		multiGroup = findViewById(R.id.layoutMultiGroup);
		cancelButton = findViewById(R.id.btnCancel);
		confirmButton = findViewById(R.id.btnConfirm);
		singleConfirmButton = findViewById(R.id.btnSingleConfirm);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		singleConfirmButton.setOnClickListener(this);

		// TextUtils.isEmpty treats null and "" alike, so both take the hidden-title branch.
		if (!TextUtils.isEmpty(title))
		{
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
		else
		{
			titleView.setVisibility(View.GONE);
			// The cast requires the message view's parent in layout_message to be a
			// ConstraintLayout; the dp30 margin fills the space the hidden title leaves.
			ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)messageView.getLayoutParams();
			lp.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dp30);
			messageView.setLayoutParams(lp);
		}
		messageView.setText(message);

		// Any type other than single, which means confirm, shows the cancel and confirm pair.
		if (type == ButtonType.single)
		{
			multiGroup.setVisibility(View.GONE);
			singleConfirmButton.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(confirmText))
				singleConfirmButton.setText(confirmText);
			else singleConfirmButton.setText("예");
		}
		else
		{
			multiGroup.setVisibility(View.VISIBLE);
			singleConfirmButton.setVisibility(View.GONE);

			if (TextUtils.isEmpty(cancelText)) cancelButton.setText("아니요");
			else cancelButton.setText(cancelText);

			if (!TextUtils.isEmpty(confirmText))
				confirmButton.setText(confirmText);
			else confirmButton.setText("예");
		}
	}


	@Override
	public void onClick(View v)
	{
		// Without a listener, any button just closes the dialog and reports nothing.
		if (listener == null)
		{
			dismiss();
			return;
		}
		// A view with any other id reports nothing but still falls through to dismiss.
		if (v.getId() == R.id.btnCancel) listener.onResult(false);
		else if (v.getId() == R.id.btnConfirm || v.getId() == R.id.btnSingleConfirm) listener.onResult(true);
		dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consuming back, together with no cancel on an outside touch, leaves the buttons as the
		// only way to close the dialog.
		if (KeyEvent.KEYCODE_BACK == keyCode) return true;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * single shows one confirm button; confirm shows a cancel and confirm pair.
	 */
	public enum ButtonType
	{
		single, confirm
	}

	public interface ButtonClickListener
	{
		/**
		 * isConfirm is true for either confirm button and false for cancel.
		 */
		void onResult(boolean isConfirm);
	}
}
