/*
 * Handles a Kakao login result. Only when there is no error and a token arrived does it call
 * MainActivity.requestKakaoLogin for the holder's activity; a failure is dropped without action.
 */
package app.login;

import com.kakao.sdk.auth.model.OAuthToken;
import com.quadavel.android.petsbemall.main.controller.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class KakaoLoginCallback implements Function2<OAuthToken, Throwable, Unit> {

	public final MainActivity.KakaoLoginHandler mainHolder;

	@Override
	public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
		if (throwable == null && oAuthToken != null) {
			MainActivity.requestKakaoLogin(mainHolder.getMainActivity());
		}
		return null;
	}

	public KakaoLoginCallback(MainActivity.KakaoLoginHandler activityHolder)
	{
		mainHolder = activityHolder;
	}
}
