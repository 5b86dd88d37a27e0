// Plain stand-in for the Kakao SDK's KakaoTalk auth-code callback (shortened name c.a.a.d.f_2): swaps the code for a token of the registered account, or passes the error on.
package c.a.a.d;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class f_2 implements Function2<String, Throwable, Unit> {

    private final Function2<? super OAuthToken, ? super Throwable, Unit> callback;

    public f_2(Function2<? super OAuthToken, ? super Throwable, Unit> callback, String codeVerifier) {
        this.callback = callback;
    }

    @Override
    public Unit invoke(String code, Throwable error) {
        if (error != null || code == null) {
            callback.invoke(null, error);
            return Unit.INSTANCE;
        }
        OAuthToken token = b.a().issueToken();
        callback.invoke(token, token == null ? new ClientError(ClientErrorCause.TokenNotFound, "no account for the code.") : null);
        return Unit.INSTANCE;
    }
}
