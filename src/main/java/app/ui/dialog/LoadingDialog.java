/*
 * Shows a title-less loading dialog with a transparent window background that plays the loading
 * drawable through Glide; an outside touch does not close it.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.quadavel.android.petsbemall.R;

public class LoadingDialog extends AlertDialog
{
	public LoadingDialog(@NonNull Context context)
	{
		super(context);
		// Requesting no title here keeps it ahead of setContentView in onCreate, since window
		// features must be set before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@SuppressWarnings("FieldCanBeLocal")
	public ImageView loadingImage;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
		loadingImage = findViewById(R.id.ivLoading);
		// Glide is given the dialog's context, so the image load follows that context's lifecycle.
		com.bumptech.glide.Glide.with(getContext()).load(R.drawable.icon_loading_bg).into(loadingImage);
	}
}
