// Plain stand-in for the Kakao SDK's ApprovalType (the optional approval_type login parameter).
package com.kakao.sdk.common.model;

public class ApprovalType {

    private String value;

    // value
    public String a() {
        return value;
    }
}
