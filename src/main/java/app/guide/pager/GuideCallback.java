package app.guide.pager;

import app.permission.helper.PermissionListener;
import com.quadavel.android.petsbemall.guide.controller.GuideActivity;

import java.util.List;

/**
 * The activity argument is not kept, and both answers return without acting.
 */
public class GuideCallback implements PermissionListener {
	public GuideCallback(GuideActivity guideActivity)
	{
	}

	@Override
	public void onPermissionGranted() {
	}

	@Override
	public void onPermissionDenied(List<String> list) {

	}
}
