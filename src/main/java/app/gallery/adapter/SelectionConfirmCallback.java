/*
 * Handles the answer to the dialog that offers to keep only the first 30 seconds of a longer
 * video. On confirmation it adds the video to the shared GalleryInfo selection, refreshes its row
 * and broadcasts an "A" preview event.
 */
package app.gallery.adapter;

import app.ui.dialog.MessageDialog;

import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;
import com.quadavel.android.petsbemall.gallery.model.GalleryModel;

public class SelectionConfirmCallback implements MessageDialog.ButtonClickListener
{
	public final GalleryAdapter adapter;
	public final GalleryModel model;
	/**
	 * This is an index into adapter.items, so it goes through toListPosition before the row is
	 * refreshed.
	 */
	public final int position;

	public SelectionConfirmCallback(GalleryAdapter adapter, GalleryModel model, int position)
	{
		this.adapter = adapter;
		this.model = model;
		this.position = position;
	}

	@Override
	public void onResult(boolean result)
	{
		if (result)
		{
			GalleryInfo.shared().addMediaInfo(model);

			adapter.notifyItemChanged(adapter.toListPosition(position));
			adapter.sendPreviewBroadcast("A", model);

			// A video is the only item it can be selected with, so the title counter is fixed at
			// 1/1.
			adapter.activity.titleView.setText(String.format("%s (1/1)", GalleryInfo.shared().getTitle()));
		}
	}
}
