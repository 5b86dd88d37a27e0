// Plain stand-in for the Kakao SDK's Account (kakaoAccount of a User; shortened accessor names).
package com.kakao.sdk.user.model;

/**
 * Holds only these seven fields, while the Kakao SDK's Account also carries others, such as the
 * age range and the flags that say whether each item still needs the user's agreement.
 */
public class Account {

    private final String birthday;
    private final String birthyear;
    private final String email;
    private final Gender gender;
    private final String name;
    private final String phoneNumber;
    private final Profile profile;

    public Account(String birthday, String birthyear, String email, Gender gender, String name, String phoneNumber, Profile profile) {
        this.birthday = birthday;
        this.birthyear = birthyear;
        this.email = email;
        this.gender = gender;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.profile = profile;
    }

    // birthday
    public String a() {
        return birthday;
    }

    // birthyear
    public String b() {
        return birthyear;
    }

    // email
    public String c() {
        return email;
    }

    // gender
    public Gender d() {
        return gender;
    }

    // name
    public String e() {
        return name;
    }

    // phoneNumber
    public String f() {
        return phoneNumber;
    }

    // profile
    public Profile g() {
        return profile;
    }
}
