// Stand-in for the Weibo SDK access token (com.sina.weibo.sdk.auth.Oauth2AccessToken): the token,
// user id, refresh token and expiry time, read from an authorisation result.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token = "";
    private String uid = "";
    private String refreshToken = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        // A null bundle still gives an empty token here, where the SDK returns null; a missing key
        // stores null, since Bundle.getString gives null.
        if (bundle != null) {
            accessToken.setToken(bundle.getString("access_token"));
            accessToken.setUid(bundle.getString("uid"));
            accessToken.setRefreshToken(bundle.getString("refresh_token"));
            accessToken.setExpiresIn(bundle.getString("expires_in"));
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    /** expiresIn is the lifetime in seconds, as text; an empty or bad value leaves no expiry. */
    public void setExpiresIn(String expiresIn) {
        if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
            try {
                setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
            } catch (NumberFormatException e) {
                setExpiresTime(0);
            }
        }
    }
}
