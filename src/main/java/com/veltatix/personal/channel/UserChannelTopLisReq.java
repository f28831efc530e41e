/*
 * Request body for one page of the rank lists a given user has been on: page and query_user_id on
 * top of PublicTokenReq.
 */
package com.veltatix.personal.channel;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 某用户上过的频道榜单的分页请求。
 */
public class UserChannelTopLisReq extends PublicTokenReq {
    private int page;
    private String query_user_id;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getQuery_user_id() {
        return query_user_id;
    }

    public void setQuery_user_id(String query_user_id) {
        this.query_user_id = query_user_id;
    }
}
