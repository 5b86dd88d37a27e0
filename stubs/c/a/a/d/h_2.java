// Plain stand-in for the Kakao SDK's "me" callback (shortened name c.a.a.d.h_2): hands the user or the error to the caller's function.
package c.a.a.d;

import com.kakao.sdk.user.UserApi;
import com.kakao.sdk.user.model.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class h_2 implements UserApi.Callback<User> {

    private final Function2<? super User, ? super Throwable, Unit> callback;

    public h_2(Function2<? super User, ? super Throwable, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(User data, Throwable error) {
        callback.invoke(data, error);
    }
}
