// Plain stand-in for the Kakao SDK's settings object KakaoSdk (shortened name c.a.a.b.a); the Kakao SDK is not served here.
package c.a.a.b;

import com.kakao.sdk.common.model.ApplicationContextInfo;
import com.kakao.sdk.common.model.ApprovalType;
import com.kakao.sdk.common.model.ServerHosts;

public class a {

    // applicationContextInfo
    public static ApplicationContextInfo a;

    // hosts
    public static ServerHosts b;

    // loggingEnabled
    public static boolean c;

    // approvalType
    public static ApprovalType d;

    // KakaoSdk.Type
    public enum a_2 {
        KOTLIN,
        RX_KOTLIN
    }
}
