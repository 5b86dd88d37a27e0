/*
 * View holder for one media tile; both the tile and its check button toggle that item in the
 * shared GalleryInfo selection. A tap first rejects images over the size cap and, unless the
 * gallery type is "PV", GIF files. With photo editing set to "Y" at most one item is selected, and
 * each tap replaces or clears it. Otherwise items are added up to getMaxCount() under the photo
 * and video rules from checkSelectedData. Each change refreshes the adapter, broadcasts an "A" or
 * "D" preview event where it applies, and updates the activity title counter.
 */
package app.gallery.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.util.AppUtils;

import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.gallery.model.GalleryInfo;
import com.quadavel.android.petsbemall.gallery.model.GalleryModel;

public class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
	public ImageView thumbnail;
	public Button checkButton;
	public TextView durationText;
	/**
	 * Index into adapter.items, set by onBindViewHolder on each bind, so a recycled holder points
	 * at the item it currently shows.
	 */
	public int position;
	public GalleryAdapter adapter;

	public ThumbnailViewHolder(GalleryAdapter adapter, @NonNull View itemView)
	{
		super(itemView);

		this.adapter = adapter;
		thumbnail = itemView.findViewById(R.id.ivThumbnail);
		checkButton = itemView.findViewById(R.id.btnThumbnailCheck);
		durationText = itemView.findViewById(R.id.tvDuration);

		checkButton.setOnClickListener(this);
		itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		boolean limitImageSize = false;
		GalleryModel item = adapter.items.get(position);

		// The mime type check is a substring test, so any type containing "image" counts. 15000000
		// bytes is the 15 MB limit named in the message.
		if (item.getMimeType().indexOf("image") > -1)
		{
			if (item.mSize > 15000000L){ limitImageSize = true; }
		}

		if (limitImageSize)
		{
			AppUtils.showMessage(adapter.activity, "15MB 이하의 사진을 선택해주세요");
			return;
		}

		boolean hideGif = false;

		if (!"PV".equals(GalleryInfo.shared().getGalleryType()))
		{
			if (item.getMimeType().indexOf("gif") > -1)
			{
				hideGif = true;
			}
		}

		if (hideGif)
		{
			AppUtils.showMessage(adapter.activity, "gif 파일은 등록할 수 없어요");
			return;
		}

		if ("Y".equals(GalleryInfo.shared().getUsePhotoEdit()))
		{
			int index = GalleryInfo.shared().checkPosition(item.mID);

			// Tapping the selected item deselects it. Tapping any other item clears the selection
			// first, so this mode keeps at most one item. The whole grid is redrawn because the
			// tile that was checked before also changes.
			if (index > -1)
			{
				GalleryInfo.shared().deleteMedia(item);
			}
			else
			{
				GalleryInfo.shared().clearListData();
				GalleryInfo.shared().addMediaInfo(item);
			}

			adapter.notifyDataSetChanged();
		}
		else
		{
			int maxCount = GalleryInfo.shared().getMaxCount();

			// A result of -1 from checkPosition means the item is not selected yet.
			if (GalleryInfo.shared().checkPosition(item.mID) == -1)
			{
				GalleryInfo.CheckType checkType = GalleryInfo.shared().checkSelectedData(item);

				if (GalleryInfo.CheckType.success == checkType)
				{	// 선택가능
					if (GalleryInfo.shared().getSelectedCount() >= GalleryInfo.shared().getMaxCount())
					{
						AppUtils.showMessage(adapter.activity, "사진은 5개까지 등록할 수 있어요");
						return;
					}
					// 선택 추가
					if ("V".equals(item.getMediaType()))
					{
						// Integer seconds: up to 30 are added directly, 31 to 60 open
						// SelectionConfirmCallback, and longer videos are refused. Example: 30999
						// ms counts as 30 and is added, while 45000 ms gives 45 and opens the
						// dialog.
						int seconds = (int) (item.mDuration / 1000);
						if (seconds > 30)
						{
							if (seconds <= 60)
							{
								String title = "영상은 최대 30초까지 등록할 수 있어요\n0~30초 구간만 등록할까요?";
								AppUtils.showConfirmDialog(adapter.activity, title, "아니요", "예", new SelectionConfirmCallback(adapter, item, position));
							}
							else
							{
								String message = "용량이 너무 커서 영상 등록에 실패했어요";
								AppUtils.showMessage(adapter.activity, message, "확인", null);
							}
						}
						else
						{
							GalleryInfo.shared().addMediaInfo(item);
							adapter.notifyItemChanged(adapter.toListPosition(position));

							adapter.sendPreviewBroadcast("A", item);
						}
					}
					else
					{
						GalleryInfo.shared().addMediaInfo(item);
						adapter.notifyItemChanged(adapter.toListPosition(position));

						// A photo triggers a preview broadcast only when photo editing is "N"; any
						// other value adds it without one.
						if ("N".equals(GalleryInfo.shared().getUsePhotoEdit()))
						{
							adapter.sendPreviewBroadcast("A", item);
						}
					}
				}
				else
				{
					// A rejected check shows the mixing message when the blocking type differs
					// from this item's media type, and otherwise the one-video message.
					if ((GalleryInfo.CheckType.image == checkType && "V".equals(item.getMediaType()))
						|| (GalleryInfo.CheckType.video == checkType && "I".equals(item.getMediaType())))
					{
						AppUtils.showMessage(adapter.activity, "사진과 영상을 같이 등록할 수 없어요");
					}
					else
					{
						AppUtils.showMessage(adapter.activity, "영상은 1개만 등록할 수 있어요");
					}
					return;
				}
			}
			else
			{
				// 이미 선택되어 있으니 선택 삭제
				GalleryInfo.shared().deleteMedia(item);
				// A full refresh redraws every badge, since the indexes that checkPosition gives
				// for the other selected tiles may change.
				adapter.notifyDataSetChanged();

				adapter.sendPreviewBroadcast("D", item);
			}

			// When a video was just tapped the counter reads 1/1. For photos it reads the selected
			// count over maxCount, for example "Title (3/5)".
			if (GalleryInfo.shared().getSelectedCount() > 0)
			{	// 1개라도 선택되어 있으면
				if ("V".equals(item.getMediaType()))
				{
					adapter.activity.titleView.setText(String.format("%s (1/1)", GalleryInfo.shared().getTitle()));
				}
				else
				{
					int selectedCount = GalleryInfo.shared().getSelectedCount();
					adapter.activity.titleView.setText(String.format("%s (%d/%d)", GalleryInfo.shared().getTitle(), selectedCount, maxCount));
				}
			}
			else
			{	// 모두 선택해제 되었으면
				adapter.activity.titleView.setText(GalleryInfo.shared().getTitle());
			}
		}
	}
}
