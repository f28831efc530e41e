/*
 * Request body that carries, next to the token fields of PublicTokenReq, the id of the user whose
 * page is loaded.
 */
package com.veltatix.personal.channel;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 描述: UserChannel 用户页面加载获取用户信息
 *
 */
public class ChannelUserReq extends PublicTokenReq {
    private String query_user_id;

    public String getQuery_user_id() {
        return query_user_id;
    }

    public void setQuery_user_id(String query_user_id) {
        this.query_user_id = query_user_id;
    }
}
