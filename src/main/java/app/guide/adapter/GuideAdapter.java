/*
 * Feeds a RecyclerView the four guide pages. Each item inflates layout_guide, shows the tutorial
 * image for its position, and is then sized through GuideViewHolder.applyLayout. The isTablet
 * resource picks the layout mode, and on phones the public itemWidth and itemHeight fields set the
 * item size, so they must be assigned before items bind.
 */
package app.guide.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.guide.controller.GuideActivity;

public class GuideAdapter extends RecyclerView.Adapter {
	/**
	 * Read on every bind and left at 0 until set from outside; on phones a 0 here gives the item
	 * zero size.
	 */
	public int itemWidth;
	public int itemHeight;
	public GuideActivity activity;

	public GuideAdapter(GuideActivity guideActivity) {
		activity = guideActivity;
	}

	@Override
	public int getItemCount() {
		// Fixed at four to match the four image branches in onBindViewHolder.
		return 4;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		GuideViewHolder viewHolder = (GuideViewHolder) holder;
		if (position == 0) {
			viewHolder.imageView.setImageResource(R.drawable.image_tutorial_1);
		} else if (position == 1) {
			viewHolder.imageView.setImageResource(R.drawable.image_tutorial_2);
		} else if (position == 2) {
			viewHolder.imageView.setImageResource(R.drawable.image_tutorial_3);
		} else if (position == 3) {
			viewHolder.imageView.setImageResource(R.drawable.image_tutorial_4);
		}

		// A tablet passes isPhone false, so the item keeps its XML size and only its gravity and
		// image bounds change.
		if (activity.getResources().getBoolean(R.bool.isTablet)) {
			viewHolder.applyLayout(false, itemWidth, itemHeight);
		} else {
			viewHolder.applyLayout(true, itemWidth, itemHeight);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new GuideViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_guide, parent, false));
	}
}
