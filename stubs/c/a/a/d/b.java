// Plain stand-in for the Kakao SDK's UserApiClient (shortened name c.a.a.d.b); it also plays Kakao's side: an account store a test registers into.
package c.a.a.d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;
import com.kakao.sdk.user.UserApi;
import com.kakao.sdk.user.model.User;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class b {

    private static final b INSTANCE = new b();

    // Kakao's side: the account that signs in (none: the login page is closed), and the tokens issued to it.
    private static User account;
    public final Map<String, User> issuedTokens = new HashMap<>();

    // the token this device holds (TokenManager)
    public OAuthToken deviceToken;

    // userApi
    public final UserApi a_4 = new UserApi(this);

    // UserApiClient.instance
    public static b a() {
        return INSTANCE;
    }

    // Registers the Kakao account that the next logins sign in (null: none).
    public static void registerAccount(User user) {
        account = user;
        INSTANCE.issuedTokens.clear();
        INSTANCE.deviceToken = null;
    }

    // loginWithKakaoAccount: the Kakao account page answers on the main thread.
    public void b(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            OAuthToken token = issueToken();
            callback.invoke(token, token == null ? new ClientError(ClientErrorCause.Cancelled, "user cancelled.") : null);
        });
    }

    // Issues a token for the registered account (the device keeps it), or null with no account.
    OAuthToken issueToken() {
        if (account == null) {
            return null;
        }
        deviceToken = new OAuthToken(UUID.randomUUID().toString());
        issuedTokens.put(deviceToken.accessToken, account);
        return deviceToken;
    }
}
