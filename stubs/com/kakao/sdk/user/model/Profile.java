// Plain stand-in for the Kakao SDK's Profile of a Kakao account (shortened accessor names).
package com.kakao.sdk.user.model;

public class Profile {

    private final String nickname;

    public Profile(String nickname) {
        this.nickname = nickname;
    }

    // nickname
    public String a() {
        return nickname;
    }
}
