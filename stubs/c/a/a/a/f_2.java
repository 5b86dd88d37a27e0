// Plain stand-in for the Kakao SDK's auth-code result receiver (shortened name c.a.a.a.f_2): turns TalkAuthCodeActivity's result into a code or an error.
package c.a.a.a;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Reports the code query parameter of the result URL, else the carried exception or a Cancelled
 * ClientError; resultCode is never read.
 */
public class f_2 extends ResultReceiver {

    public static final String KEY_URL = "key.url";
    public static final String KEY_EXCEPTION = "key.exception";

    private final Function2<? super String, ? super Throwable, Unit> callback;

    public f_2(Function2<? super String, ? super Throwable, Unit> callback, Handler handler) {
        super(handler);
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        Uri url = resultData == null ? null : (Uri) resultData.getParcelable(KEY_URL);
        String code = url == null ? null : url.getQueryParameter("code");
        if (code != null) {
            callback.invoke(code, null);
            return;
        }
        Throwable error = resultData == null ? null : (Throwable) resultData.getSerializable(KEY_EXCEPTION);
        callback.invoke(null, error != null ? error : new ClientError(ClientErrorCause.Cancelled, "user cancelled."));
    }
}
