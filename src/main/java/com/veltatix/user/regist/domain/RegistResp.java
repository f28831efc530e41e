/*
 * Registration reply giving the new account's user id and token; either is null if absent.
 */
package com.veltatix.user.regist.domain;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class RegistResp extends PublicResp {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
