// Stand-in for the Facebook SDK's AccessToken: the signed-in Facebook account (id, name, e-mail,
// picture) with a random token string; the current one is set by a successful login.
package com.facebook;

import java.util.UUID;

public class AccessToken {

    private static AccessToken sCurrent;

    private final String mToken = UUID.randomUUID().toString();
    private final String mUserId;
    final String name;
    final String email;
    final String pictureUrl;

    public AccessToken(String userId, String name, String email, String pictureUrl) {
        mUserId = userId;
        this.name = name;
        this.email = email;
        this.pictureUrl = pictureUrl;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
