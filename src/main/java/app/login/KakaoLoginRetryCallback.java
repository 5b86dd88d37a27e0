/*
 * First stage of a two-step Kakao login. Success calls MainActivity.requestKakaoLogin, while an
 * error or missing token starts a second attempt whose result goes to a KakaoTokenCallback.
 */
package app.login;

import com.kakao.sdk.auth.model.OAuthToken;
import com.quadavel.android.petsbemall.main.controller.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class KakaoLoginRetryCallback implements Function2<OAuthToken, Throwable, Unit> {

	public final MainActivity.KakaoLoginHandler mainHolder;

	@Override
	public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
		if (throwable == null && oAuthToken != null) {
			MainActivity.requestKakaoLogin(mainHolder.getMainActivity());
		} else {
			// The new callback wraps this object and reaches the activity through its mainHolder.
			c.a.a.d.b.a().b(mainHolder.getMainActivity(), new KakaoTokenCallback(this));
		}
		return null;
	}

	public KakaoLoginRetryCallback(MainActivity.KakaoLoginHandler activityHolder)
	{
		mainHolder = activityHolder;
	}
}
