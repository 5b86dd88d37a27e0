// Plain stand-in for the Kakao SDK's Gender of a Kakao account.
package com.kakao.sdk.user.model;

public enum Gender {
    FEMALE,
    MALE
}
