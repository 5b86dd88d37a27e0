/*
 * Shows a short toast built from the custom toast layout with the given message, placed at the
 * bottom and stretched across the width; because it is a Runnable, it can be posted to run later
 * on a thread able to show views.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quadavel.android.petsbemall.R;

import common.util.AppUtils;

/**
 * 토스트 메지시 처리를 위한 Runnable 객체
 */
public class ToastRunnable implements Runnable
{
	public final Context context;
	public final String message;

	public ToastRunnable(Context context, String message)
	{
		this.context = context;
		this.message = message;
	}

	@Override
	public void run()
	{
		@SuppressLint("InflateParams")
		View layout = LayoutInflater.from(context).inflate(R.layout.layout_toast, null, false);
		TextView textView = layout.findViewById(R.id.tvMessage);
		textView.setText(message);

		// The new toast replaces whatever the shared AppUtils.toast field held before, so that
		// field always refers to the toast shown most recently.
		AppUtils.toast = new Toast(context);
		AppUtils.toast.setView(layout);
		// With bottom gravity, the offsets shift the toast 20 px sideways and 30 px up from the
		// bottom edge.
		AppUtils.toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 20, 30);
		AppUtils.toast.setDuration(Toast.LENGTH_SHORT);
		AppUtils.toast.show();
	}
}
