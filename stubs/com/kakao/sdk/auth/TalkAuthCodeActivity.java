// Plain stand-in for the Kakao SDK's TalkAuthCodeActivity: opens KakaoTalk's login screen and hands its answer to the result receiver.
package com.kakao.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;

public class TalkAuthCodeActivity extends Activity {

    private ResultReceiver resultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultReceiver = getIntent().getParcelableExtra("key.result.receiver");
        Intent loginIntent = getIntent().getParcelableExtra("key.login.intent");
        startActivityForResult(loginIntent, getIntent().getIntExtra("key.request.code", 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle result = new Bundle();
        String redirectUrl = data == null ? null : data.getStringExtra("com.kakao.sdk.talk.redirectUrl");
        if (resultCode == RESULT_OK && redirectUrl != null) {
            result.putParcelable(c.a.a.a.f_2.KEY_URL, Uri.parse(redirectUrl));
            resultReceiver.send(RESULT_OK, result);
        } else {
            result.putSerializable(c.a.a.a.f_2.KEY_EXCEPTION, new ClientError(ClientErrorCause.Cancelled, "user cancelled."));
            resultReceiver.send(RESULT_CANCELED, result);
        }
        finish();
    }
}
