// Plain stand-in for the Kakao SDK's AuthCodeClient (shortened name c.a.a.a.e): KakaoTalk check, PKCE verifier and challenge, the SDK settings it logs in with.
package c.a.a.a;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.kakao.sdk.common.model.ApplicationContextInfo;
import com.kakao.sdk.common.model.ApprovalType;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class e {

    // AuthCodeClient.Companion
    public static final b f = new b();

    // applicationInfo
    public final ApplicationContextInfo b_3;

    // contextInfo
    public final ApplicationContextInfo c_4;

    // approvalType
    public final ApprovalType d;

    public e() {
        b_3 = c.a.a.b.a.a;
        c_4 = c.a.a.b.a.a;
        d = c.a.a.b.a.d;
    }

    // isKakaoTalkLoginAvailable: KakaoTalk's login screen is installed
    public boolean b(Context context) {
        Intent talkLogin = new Intent("com.kakao.talk.intent.action.CAPRI_LOGGED_IN_ACTIVITY").addCategory(Intent.CATEGORY_DEFAULT);
        return context.getPackageManager().resolveActivity(talkLogin, 0) != null;
    }

    public static class b {

        private e instance;

        // codeChallenge: SHA-256 of the verifier, URL-safe Base64
        public String a(byte[] verifier) {
            return Base64.encodeToString(digest("SHA-256", verifier), Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
        }

        // codeVerifier: a plain random value
        public String b() {
            return UUID.randomUUID().toString();
        }

        // instance
        public synchronized e c() {
            if (instance == null) {
                instance = new e();
            }
            return instance;
        }

        private static byte[] digest(String algorithm, byte[] input) {
            try {
                return MessageDigest.getInstance(algorithm).digest(input);
            } catch (NoSuchAlgorithmException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }
}
