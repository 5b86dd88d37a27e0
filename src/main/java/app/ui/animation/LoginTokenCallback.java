/*
 * Hands a login payload to the page once a token task completes. On success, the token replaces
 * any deviceToken already in the payload. The payload is sent whether or not the task succeeded.
 */
package app.ui.animation;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTokenCallback implements OnCompleteListener<String> {
    public final WebViewActivity owner;
    public final JSONObject payload;

    public LoginTokenCallback(WebViewActivity owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onComplete(@NonNull Task<String> task) {
        if (task.isSuccessful()) {
            String deviceToken = task.getResult();
            try {
                payload.remove("deviceToken");
                payload.put("deviceToken", deviceToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The JSON text is quoted, so appSnsLogin receives it as one string literal and must parse
        // it itself.
        owner.runJavascript("javascript:appSnsLogin(" + JSONObject.quote(payload.toString()) + ");");
    }
}
