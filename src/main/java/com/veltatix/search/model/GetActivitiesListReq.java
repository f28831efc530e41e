/*
 * Adds a page number to the token request; page stays 0 until setPage is called.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 活动列表请求。
 */
public class GetActivitiesListReq extends PublicTokenReq {
    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
