/*
 * Holds a list of user id strings to look up, on top of PublicReq, and lets callers fill in the
 * token and userId fields it inherits.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicReq;

import java.util.List;

public class GetUserInfoListReq extends PublicReq {
    private List<String> queryUserList;

    public List<String> getQueryUserList() {
        return queryUserList;
    }

    public void setQueryUserList(List<String> queryUserList) {
        this.queryUserList = queryUserList;
    }

    /**
     * Writes the inherited token field directly; this class declares no getter for it.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
