/*
 * Resizes one guide item for phone or tablet. Phones get a vertically centered frame, with the
 * frame and the image forced to the given pixel size and the image filling that box. Tablets get a
 * top-aligned frame whose image sizes itself by its aspect ratio.
 */
package app.guide.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavel.android.petsbemall.R;

public class GuideViewHolder extends RecyclerView.ViewHolder {
	public FrameLayout layoutGuide;
	public ImageView imageView;

	public GuideViewHolder(@NonNull View itemView) {
		super(itemView);
		layoutGuide = itemView.findViewById(R.id.layoutGuide);
		imageView = itemView.findViewById(R.id.ivGuide);
	}

	public void applyLayout(boolean isPhone, int itemWidth, int itemHeight) {
		if (isPhone) {
			// Both casts require the frame and the image to sit inside FrameLayout parents, or a
			// ClassCastException is thrown.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutGuide.getLayoutParams();
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			layoutParams.width = itemWidth;
			layoutParams.height = itemHeight;
			layoutGuide.setLayoutParams(layoutParams);

			layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			layoutParams.width = itemWidth;
			layoutParams.height = itemHeight;
			imageView.setLayoutParams(layoutParams);
			imageView.setAdjustViewBounds(false);
		} else {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutGuide.getLayoutParams();
			// Width and height are left as the layout file set them, so itemWidth and itemHeight
			// are ignored here.
			layoutParams.gravity = Gravity.TOP;
			layoutGuide.setLayoutParams(layoutParams);
			imageView.setAdjustViewBounds(true);
		}
	}
}
