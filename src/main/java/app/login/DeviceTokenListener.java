/*
 * Completes a login payload with the Firebase messaging token and hands it to the web page. When
 * the token task succeeds, its result replaces deviceToken. In either case the JSON is escaped and
 * passed as a single-quoted string to appSnsLogin through the owner's activity.
 */
package app.login;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTokenListener implements OnCompleteListener<String> {

	public final JSONObject payload;
	public final UserInfoCallback owner;

	public DeviceTokenListener(UserInfoCallback callbackOwner, JSONObject inputJson)
	{
		owner = callbackOwner;
		payload = inputJson;
	}

	@Override
	public void onComplete(@NonNull Task<String> task) {
		// On failure the payload goes out with the deviceToken it already had.
		if (task.isSuccessful())
		{
			String token = task.getResult();
			try {
				payload.remove("deviceToken");
				payload.put("deviceToken", token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		owner.activity.runJavascript("javascript:appSnsLogin('" + escapeJsString(payload.toString()) + "');");
	}

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
