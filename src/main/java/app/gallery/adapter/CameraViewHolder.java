/*
 * View holder for the camera tile in the gallery grid. A tap checks the shared selection in
 * GalleryInfo, and if another capture is allowed it requests the CAMERA and RECORD_AUDIO
 * permissions, with CameraPermissionCallback handling the result.
 */
package app.gallery.adapter;

import android.Manifest;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.helper.PermissionHelper;
import common.util.AppUtils;

import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;
import com.quadavel.android.petsbemall.gallery.model.GalleryModel;

import java.util.Objects;

public class CameraViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
	public GalleryAdapter adapter;

	public CameraViewHolder(GalleryAdapter adapter, @NonNull View itemView)
	{
		super(itemView);
		this.adapter = adapter;

		itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		boolean isVideo = false;
		int selectedCount = 0;

		Objects.requireNonNull(adapter);

		// Counts the selected items and stops at the first video; any selected video blocks the
		// camera with the one-video message, whatever the count.
		for (int i=0; i<GalleryInfo.shared().mSelectedMediaList.size(); i++)
		{
			GalleryModel data = GalleryInfo.shared().mSelectedMediaList.get(i);

			if ("V".equals(data.getMediaType()))
			{
				isVideo = true;
				break;
			}

			selectedCount++;
		}

		if (isVideo)
		{
			AppUtils.showMessage(adapter.activity, "영상은 1개만 등록할 수 있어요");
			return;
		}

		// Example: with getMaxCount() returning 5 and five photos already selected, the camera is
		// refused here, before any permission prompt.
		if (selectedCount >= GalleryInfo.shared().getMaxCount())
		{
			AppUtils.showMessage(adapter.activity, "사진은 5개까지 등록할 수 있어요");
			return;
		}

		// The permission array and the callback are set on the builder before request(), so the
		// result reaches CameraPermissionCallback.
		PermissionHelper.Builder permissionBuilder = PermissionHelper.with(adapter.activity);
		permissionBuilder.permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
		permissionBuilder.callback = new CameraPermissionCallback(adapter);
		permissionBuilder.request();
	}
}
