// Plain stand-in for the Kakao SDK's OAuthToken (the token a Kakao login hands to its callback).
package com.kakao.sdk.auth.model;

public class OAuthToken {

    public final String accessToken;

    public OAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
