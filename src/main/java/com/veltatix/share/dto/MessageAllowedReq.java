/*
 * Adds query_user_id to the token request and lets callers set the inherited user_id field, which
 * is declared in PublicTokenReq.
 */
package com.veltatix.share.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class MessageAllowedReq extends PublicTokenReq {
    private String query_user_id;

    public String getQuery_user_id() {
        return query_user_id;
    }

    public void setQuery_user_id(String query_user_id) {
        this.query_user_id = query_user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
