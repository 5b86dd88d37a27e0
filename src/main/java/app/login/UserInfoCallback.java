/*
 * Turns a Kakao user record into the JSON body of an app social login and starts its delivery to
 * the web page. invoke drops errors and null users, reads each profile field with an empty-string
 * fallback, then asks Firebase messaging for the device token. DeviceTokenListener fills in
 * deviceToken and runs the page script through this object's activity.
 */
package app.login;

import com.google.firebase.messaging.FirebaseMessaging;
import com.kakao.sdk.user.model.User;
import com.quadavel.android.petsbemall.main.controller.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoCallback implements Function2<User, Throwable, Unit> {

	public final MainActivity activity;

	@Override
	public Unit invoke(User user, Throwable throwable) {
		if (throwable != null || user == null) {
			return null;
		}
		String uuid = String.valueOf(user.a());
		// Missing fields, or a missing user.b(), become empty strings.
		String email = user.b() == null || user.b().c() == null? "" : user.b().c();
		String name = user.b() == null || user.b().e() == null ? "" : user.b().e();
		String phone = user.b() == null || user.b().f() == null ? "" : user.b().f();
		String gender = user.b() == null || user.b().d() == null ? "" : user.b().d().name();
		// Gender names are compared upper-cased: FEMALE becomes F and MALE becomes M, while any
		// other value, including empty, passes unchanged.
		if ("FEMALE".equals(gender.toUpperCase()))
		{
			gender = "F";
		}
		else if ("MALE".equals(gender.toUpperCase()))
		{
			gender = "M";
		}
		String birthday = user.b() == null || user.b().a() == null ? "": user.b().a();
		String birthYear = user.b() == null || user.b().b() == null ? "" : user.b().b();
		String snsDrctYn = user.c() == null? "N" : "Y";
		String nickName = (user.b() != null && user.b().g() != null && user.b().g().a() != null) ? user.b().g().a() : "";
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("uuid", uuid);
			jsonBody.put("email", email);
			jsonBody.put("name", name);
			jsonBody.put("mobile", phone);
			// ciCtfVal and deviceToken start empty, and snsLnkCd and deviceType are fixed codes;
			// deviceToken is overwritten later if the token task succeeds.
			jsonBody.put("ciCtfVal", "");
			jsonBody.put("gender", gender);
			jsonBody.put("birthday", birthday);
			jsonBody.put("birthyear", birthYear);
			jsonBody.put("snsLnkCd", "20");
			jsonBody.put("deviceToken", "");
			jsonBody.put("deviceType", "10");
			jsonBody.put("snsDrctYn", snsDrctYn);
			jsonBody.put("nickNm", nickName);
			// The token request is made only after every put succeeded; a JSONException skips it,
			// so nothing reaches the page.
			FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new DeviceTokenListener(this, jsonBody));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public UserInfoCallback(MainActivity mainActivity)
	{
		activity = mainActivity;
	}
}
