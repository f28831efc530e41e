/*
 * Paging request on top of PublicTokenReq's token fields. page and page_size both start at 0, so
 * callers set them; this class does not fix whether pages count from 0 or 1.
 */
package com.veltatix.home.follow.model.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 按页请求关注的作品或感兴趣的用户。
 */
public class FollowVideoListReq extends PublicTokenReq {
    private int page;
    private int page_size;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
