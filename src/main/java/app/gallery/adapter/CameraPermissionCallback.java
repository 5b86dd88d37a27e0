/*
 * Receives the outcome of the camera and microphone permission request made from the gallery's
 * camera tile. When access is granted it opens CameraActivity for a result with request code 905.
 * When access is denied it shows a confirm dialog that offers to open this app's page in the
 * system settings.
 */
package app.gallery.adapter;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.permission.helper.PermissionListener;
import common.util.AppUtils;

import com.quadavel.android.petsbemall.camera.controller.CameraActivity;

import java.util.List;

public class CameraPermissionCallback implements PermissionListener
{
	public final GalleryAdapter adapter;

	public CameraPermissionCallback(GalleryAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onPermissionGranted()
	{
		Intent intent = new Intent(adapter.activity, CameraActivity.class);
		adapter.activity.startActivityForResult(intent, 905);
	}

	@Override
	public void onPermissionDenied(List<String> deniedPermissions)
	{
		String title = "카메라, 마이크 접근 권한이 없습니다. 설정에서 권한에서 허용해주세요.";

		AppUtils.showConfirmDialog(adapter.activity, title, "취소", "설정하기", result -> {
			// Only the confirming button opens the settings page; the cancel button just closes
			// the dialog and does nothing else.
			if (result)
			{
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
					.setData(Uri.parse("package:" + adapter.activity.getPackageName()));

				adapter.activity.startActivity(intent);
			}
		});
	}
}
