// Plain stand-in for the Naver login SDK's OAuthLogin; it also plays Naver's side: an account store a test registers into, answering the profile API on the device.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OAuthLogin {

    private static final OAuthLogin INSTANCE = new OAuthLogin();

    // Naver's side: the account that signs in (its profile "response" object; none: the login is cancelled), and the tokens issued to it.
    private static JSONObject account;
    private static final Map<String, JSONObject> issuedTokens = new HashMap<>();

    private boolean developersLog;
    private String accessToken;
    private OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    // Registers the Naver account (profile fields as the profile API names them: id, email, name, ...) that the next logins sign in; null: none.
    public static synchronized void registerAccount(JSONObject profile) {
        account = profile;
        issuedTokens.clear();
        INSTANCE.accessToken = null;
    }

    public void showDevelopersLog(boolean show) {
        developersLog = show;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        if (developersLog) Log.d("NaverLogin", "init " + clientName);
    }

    public void logout(Context context) {
        accessToken = null;
    }

    // The login screen answers through the handler: run(true) with a token for the registered account, else run(false) with an error code.
    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        synchronized (OAuthLogin.class) {
            if (account == null) {
                lastErrorCode = OAuthErrorCode.CLIENT_USER_CANCEL;
            } else {
                lastErrorCode = OAuthErrorCode.NONE;
                accessToken = UUID.randomUUID().toString();
                issuedTokens.put(accessToken, account);
            }
        }
        handler.sendEmptyMessage(lastErrorCode == OAuthErrorCode.NONE ? 1 : 0);
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    // The profile API (/v1/nid/me) answered on the device: the profile for a token it issued, else an authentication error.
    public String requestApi(Context context, String accessToken, String url) {
        JSONObject profile;
        synchronized (OAuthLogin.class) {
            profile = accessToken == null ? null : issuedTokens.get(accessToken);
        }
        JSONObject answer = new JSONObject();
        try {
            if (profile == null || !url.endsWith("/v1/nid/me")) {
                answer.put("resultcode", "024");
                answer.put("message", "Authentication failed");
            } else {
                answer.put("resultcode", "00");
                answer.put("message", "success");
                answer.put("response", new JSONObject(profile.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer.toString();
    }
}
