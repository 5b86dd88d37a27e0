/*
 * RecyclerView adapter for the media grid of GalleryActivity, backed by the items list. When
 * GalleryInfo.getUseCamera() is anything but "N", a camera tile of view type 0 takes row 0 and
 * every media item moves down one row. Because of this, the item count, the view type, binding and
 * toListPosition all apply the same one-row offset. Binding fills in the thumbnail, the video
 * duration and the check badge from the shared GalleryInfo selection. The view holders call back
 * into this adapter to refresh rows and to broadcast preview changes.
 */
package app.gallery.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.gallery.controller.GalleryActivity;
import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;
import com.quadavel.android.petsbemall.gallery.model.GalleryModel;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public GalleryActivity activity;
	public ArrayList<GalleryModel> items;
	/**
	 * onCreateViewHolder builds a camera tile for view type 0, so this value must differ from 0
	 * for media rows to get thumbnail holders.
	 */
	public int itemViewType = 1;

	public GalleryAdapter(GalleryActivity activity)
	{
		this.activity = activity;
		this.items = new ArrayList<>();
	}

	/**
	 * Maps an index into items to its adapter row. Example: when the camera tile is shown, item 2
	 * becomes row 3.
	 */
	public final int toListPosition(int position)
	{
		return "N".equals(GalleryInfo.shared().getUseCamera()) ? position : position+1;
	}

	/**
	 * Sends a local broadcast with action PREVIEW_BROADCAST_FILTER that carries the change type
	 * and the model; callers in this package pass "A" on add and "D" on delete.
	 */
	public final void sendPreviewBroadcast(String type, GalleryModel model)
	{
		Intent intent = new Intent("PREVIEW_BROADCAST_FILTER");
		intent.putExtra("GALLERY_TYPE", type);
		intent.putExtra("GALLERY_MODEL", model);

		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}

	@Override
	public int getItemCount()
	{
		if (items == null) return 0;
		// The extra row is the camera tile; a null list counts as empty even when the camera tile
		// is enabled.
		return "N".equals(GalleryInfo.shared().getUseCamera()) ? items.size() : items.size() + 1;
	}

	@Override
	public int getItemViewType(int position)
	{
		if ("N".equals(GalleryInfo.shared().getUseCamera()))
		{
			return itemViewType;
		}
		else
		{
			return position == 0 ? 0 : itemViewType;
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		if (viewType == 0)
		{
			// view type camera
			View cameraView = LayoutInflater.from(activity).inflate(R.layout.layout_gallery_camera, parent, false);
			return new CameraViewHolder(this, cameraView);
		}
		else
		{
			View view = LayoutInflater.from(activity).inflate(R.layout.layout_gallery_thumbnail, parent, false);
			return new ThumbnailViewHolder(this, view);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
	{
		if (!"N".equals(GalleryInfo.shared().getUseCamera()))
		{
			// Turns the adapter row back into an index into items. The camera tile at row 0
			// becomes -1, but its holder is a CameraViewHolder, so it skips the thumbnail branch.
			position = position - 1;
		}

		if (holder instanceof ThumbnailViewHolder)
		{
			ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder)holder;

			GalleryModel data = items.get(position);
			Glide.with(activity).asDrawable().load(data.mPath).into(thumbnailHolder.thumbnail);
			thumbnailHolder.position = position;

			if ("V".equals(data.getMediaType()))
			{
				thumbnailHolder.durationText.setVisibility(View.VISIBLE);
				// Example: mDuration of 95500 ms gives 95 seconds, which is 1 minute and 35
				// seconds, shown as 01:35.
				int totalSeconds = (int)(data.mDuration / 1000);
				int minutes = totalSeconds / 60;
				int seconds = totalSeconds - (minutes * 60);
				thumbnailHolder.durationText.setText(String.format("%02d:%02d", minutes, seconds));
			}
			else
			{
				thumbnailHolder.durationText.setVisibility(View.GONE);
				thumbnailHolder.durationText.setText("");
			}

			// Only a positive index from checkPosition gives the checked look. With photo editing
			// not set to "Y", a checked photo shows that index on its badge and returns early so
			// the text is not cleared below.
			int index = GalleryInfo.shared().checkPosition(data.mID);
			if (index > 0)
			{
				if ("V".equals(data.getMediaType()) || "Y".equals(GalleryInfo.shared().getUsePhotoEdit()))
				{
					thumbnailHolder.checkButton.setBackgroundResource(R.drawable.native_icon_camera_check);
				}
				else
				{
					thumbnailHolder.checkButton.setBackgroundResource(R.drawable.native_icon_camera_check_bg);
					thumbnailHolder.checkButton.setText(""+index);
					return;
				}
			}
			else
			{
				thumbnailHolder.checkButton.setBackgroundResource(R.drawable.native_icon_camera_uncheck);
			}

			// Clears the badge text on unchecked tiles and on tiles with the plain check icon,
			// because a recycled holder may still show an old number.
			thumbnailHolder.checkButton.setText("");
		}
	}
}
