// Plain stand-in for the Kakao SDK's user API (logout and "me"), answered on the device from the stand-in account store in c.a.a.d.b.
package com.kakao.sdk.user;

import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;
import com.kakao.sdk.user.model.User;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class UserApi {

    private final c.a.a.d.b client;

    public UserApi(c.a.a.d.b client) {
        this.client = client;
    }

    // logout: the service drops the token the device holds
    public Call<Unit> a() {
        return new Call<>(() -> {
            client.issuedTokens.remove(requireToken());
            return Unit.INSTANCE;
        });
    }

    // me(secureResource, properties): the service answers the account the token was issued for
    public Call<User> b(boolean secureResource, String properties) {
        return new Call<>(() -> client.issuedTokens.get(requireToken()));
    }

    private String requireToken() {
        if (client.deviceToken == null || !client.issuedTokens.containsKey(client.deviceToken.accessToken)) {
            throw new ClientError(ClientErrorCause.TokenNotFound, "authentication tokens don't exist.");
        }
        return client.deviceToken.accessToken;
    }

    // An API call; its answer comes back on the main thread, as the SDK delivers it.
    public static class Call<T> {

        private final Callable<T> body;

        Call(Callable<T> body) {
            this.body = body;
        }

        // enqueue
        public void q(Callback<T> callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                T data;
                try {
                    data = body.call();
                } catch (Throwable error) {
                    callback.onComplete(null, error);
                    return;
                }
                callback.onComplete(data, null);
            });
        }
    }

    public interface Callback<T> {
        void onComplete(T data, Throwable error);
    }
}
