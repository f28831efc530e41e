/*
 * Carries only a page number beside the token fields; an unset page is 0.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 搜索页热门作品（前 300）的分页请求。
 */
public class SearchMainHotReq extends PublicTokenReq {
    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
