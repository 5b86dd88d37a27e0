// Plain stand-in for the Kakao SDK's User (what the user API's "me" call answers; shortened accessor names).
package com.kakao.sdk.user.model;

import java.util.Date;

public class User {

    private final Long id;
    private final Account kakaoAccount;
    private final Date synchedAt;

    public User(Long id, Account kakaoAccount, Date synchedAt) {
        this.id = id;
        this.kakaoAccount = kakaoAccount;
        this.synchedAt = synchedAt;
    }

    // id
    public Long a() {
        return id;
    }

    // kakaoAccount
    public Account b() {
        return kakaoAccount;
    }

    // synchedAt (set when the account joined through Kakao Sync)
    public Date c() {
        return synchedAt;
    }
}
