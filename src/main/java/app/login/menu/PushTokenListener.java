package app.login.menu;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import common.util.AppUtils;

/**
 * The sample menu's "copy push token": puts the token on the clipboard and tells the user. Any
 * other activity (MainActivity at its start) only gets the token.
 */
public class PushTokenListener implements OnCompleteListener<String> {

	public final Activity activity;

	public PushTokenListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onComplete(@NonNull Task<String> task) {
		if (task.isSuccessful() && activity instanceof MenuListener)
		{
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("push token", task.getResult()));
			AppUtils.showToast(activity, "푸시 토큰이 복사되었습니다.");
		}
	}
}
