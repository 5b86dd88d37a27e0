// Plain stand-in for the Kakao SDK's logout callback (shortened name c.a.a.d.g_2): clears the device's token, then reports the error if any.
package c.a.a.d;

import com.kakao.sdk.user.UserApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class g_2 implements UserApi.Callback<Unit> {

    private final b client;
    private final Function1<? super Throwable, Unit> callback;

    public g_2(b client, Function1<? super Throwable, Unit> callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onComplete(Unit data, Throwable error) {
        client.deviceToken = null;
        callback.invoke(error);
    }
}
