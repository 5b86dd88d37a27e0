package app.login.menu;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.animation.WebViewActivity;

/**
 * Hands the push token to the page's appPushToken as {"token": ...} (the default callback of
 * the page's own token request); the page is called even when the task fails, with no token. An
 * activity without a page (the sample screen) only logs it.
 */
public class PushTokenListener implements OnCompleteListener<String> {

	public final Activity activity;

	public PushTokenListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onComplete(@NonNull Task<String> task) {
		JSONObject jObject = new JSONObject();
		if (task.isSuccessful())
		{
			try {
				jObject.put("token", task.getResult());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (activity instanceof WebViewActivity)
			((WebViewActivity) activity).runJavascript("javascript:appPushToken(" + JSONObject.quote(jObject.toString()) + ");");
		else Log.i("PushToken", jObject.toString());
	}
}
