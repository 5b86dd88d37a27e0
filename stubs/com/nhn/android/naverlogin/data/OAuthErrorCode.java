// Plain stand-in for the Naver login SDK's OAuthErrorCode (code and description of a failed login).
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    CLIENT_USER_CANCEL("user_cancel", "The user cancelled the login.");

    private final String code;
    private final String desc;

    OAuthErrorCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
