/*
 * Receives the permission result for the file chooser started by BridgeChromeClient. When granted,
 * it opens a system chooser offering the gallery plus still and video capture, and the result
 * returns to the host activity under request code 8484. When denied, it offers to open the app's
 * settings page.
 */
package app.webclient;

import android.content.Intent;
import android.net.Uri;

import app.permission.helper.PermissionListener;
import app.ui.dialog.MessageDialog;
import common.util.AppUtils;

import java.util.List;

public class ImageChooser implements PermissionListener {
	public final BridgeChromeClient host;

	public ImageChooser(BridgeChromeClient host) {
		this.host = host;
	}

	@Override
	public void onPermissionGranted() {
		// 이미지 갤러리 인텐트 추가
		Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The pick targets the images collection but lists both image and video MIME types.
		pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});

		// The capture intents appear as extra chooser entries beside the gallery pick.
		Intent[] extraIntent = new Intent[] {
				new Intent("android.media.action.IMAGE_CAPTURE_SECURE"),
				new Intent("android.media.action.VIDEO_CAPTURE"),
		};

		Intent intent = new Intent(Intent.ACTION_CHOOSER);
		intent.putExtra(Intent.EXTRA_INTENT, pickIntent);
		intent.putExtra(Intent.EXTRA_TITLE, "공유할 방식을 선택하세요");
		intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntent);
		host.activity.startActivityForResult(intent, 8484);
	}

	@Override
	public void onPermissionDenied(List<String> list) {
		AppUtils.showConfirmDialog(host.activity, "카메라 또는 갤러리 접근 권한이 거부되었습니다. 설정에서 권한에서 허용해주세요.", "취소", "설정하기", new MessageDialog.ButtonClickListener() {
			@Override
			public void onResult(boolean positive) {
				// Only the positive button acts; the package: URI opens this app's details page in
				// settings.
				if (positive) {
					Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
							.setData(Uri.parse("package:" + host.activity.getPackageName()));
					host.activity.startActivity(intent);
				}
			}
		});
	}
}
