// Plain stand-in for the Naver login SDK's OAuthLogin; it also plays Naver's side: an account store a test registers into, answering the profile API on the device.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.ui.OAuthCustomTabActivity;
import com.nhn.android.naverlogin.ui.OAuthLoginInAppBrowserActivity;

import naverlogin.util.log.Logger;
import naverlogin.util.network.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OAuthLogin implements NetworkUtil.NetworkDialogCallback {

    // The login page the login screens show.
    public static final String LOGIN_URL = "https://nid.naver.com/oauth2.0/authorize";

    private static final OAuthLogin INSTANCE = new OAuthLogin();

    // Naver's side: the account that signs in (its profile "response" object; none: the login is cancelled), and the tokens issued to it.
    private static JSONObject account;
    private static final Map<String, JSONObject> issuedTokens = new HashMap<>();

    private String accessToken;
    // the login waiting for its screen's answer
    private OAuthLoginHandler pendingHandler;

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    // Registers the Naver account (profile fields as the profile API names them: id, email, name, ...) that the next logins sign in; null: none.
    public static synchronized void registerAccount(JSONObject profile) {
        account = profile;
        issuedTokens.clear();
        INSTANCE.accessToken = null;
    }

    // The developer log switch: the SDK's log lines go through Logger while it is on.
    public void showDevelopersLog(boolean show) {
        Logger.enabled = show;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        log("init " + clientName);
    }

    public void logout(Context context) {
        accessToken = null;
    }

    // Offline: the network dialog, and the login fails. Else the login screen opens: the custom tab when browsers can show
    // the login page, else the in-app browser; it answers through answerLogin.
    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        log("startOauthLoginActivity");
        if (!NetworkUtil.checkNetworkAvailable(activity, true, this)) {
            log("network not available");
            handler.sendEmptyMessage(0);
            return;
        }
        pendingHandler = handler;
        boolean browsers = !OAuthCustomTabActivity.browsers(activity).isEmpty();
        activity.startActivity(new Intent(activity, browsers ? OAuthCustomTabActivity.class : OAuthLoginInAppBrowserActivity.class));
    }

    // The login screen's answer to the handler: run(true) with a token for the registered account, else (no account, or the user cancelled) run(false).
    public void answerLogin(boolean userCancelled) {
        boolean success;
        synchronized (OAuthLogin.class) {
            success = !userCancelled && account != null;
            if (success) {
                accessToken = UUID.randomUUID().toString();
                issuedTokens.put(accessToken, account);
            }
        }
        log(success ? "login success" : "login failed: " + OAuthErrorCode.CLIENT_USER_CANCEL.getCode());
        if (pendingHandler != null) pendingHandler.sendEmptyMessage(success ? 1 : 0);
        pendingHandler = null;
    }

    public String getAccessToken(Context context) {
        return accessToken;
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

    private static void log(String message) {
        if (Logger.isEnabled()) Logger.info("OAuthLogin", message);
    }
}
