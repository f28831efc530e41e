/*
 * Request naming several items to remove in one call, plus the token and user id inherited from
 * PublicReq.
 */
package com.veltatix.user.collect.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicReq;

import java.util.List;

public class DelCollectReq extends PublicReq {
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    /**
     * Stores the caller's list reference as is.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    /**
     * Writes the token and userId fields that PublicReq declares; both must be set before sending.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
