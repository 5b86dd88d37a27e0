/*
 * Second stage after KakaoLoginRetryCallback. A token without an error calls
 * MainActivity.requestKakaoLogin using the retry callback's holder, and a further failure ends the
 * flow with no more attempts.
 */
package app.login;

import com.kakao.sdk.auth.model.OAuthToken;
import com.quadavel.android.petsbemall.main.controller.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class KakaoTokenCallback implements Function2<OAuthToken, Throwable, Unit> {

	public final KakaoLoginRetryCallback loginCallback;

	@Override
	public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
		if (throwable == null && oAuthToken != null) {
			MainActivity.requestKakaoLogin(loginCallback.mainHolder.getMainActivity());
		}
		return null;
	}

	public KakaoTokenCallback(KakaoLoginRetryCallback callback)
	{
		loginCallback = callback;
	}
}
