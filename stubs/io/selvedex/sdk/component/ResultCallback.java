// Plain stand-in for the Adbrix (selvedex) SDK's ResultCallback: success or failure of an SDK call.
package io.selvedex.sdk.component;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(T result);
}
