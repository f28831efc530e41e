/*
 * Token request that carries one user id, query_userid, with plain accessors; it stays null until
 * set.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class HomeInterestedReq extends PublicTokenReq {

    private String query_userid;

    public String getQuery_userid() {
        return query_userid;
    }

    public void setQuery_userid(String query_userid) {
        this.query_userid = query_userid;
    }
}
