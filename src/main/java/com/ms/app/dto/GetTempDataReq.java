/*
 * A list request built on PublicTokenReq that adds a page number, which is 0 until set, and a user
 * id.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 模板列表请求。
 */
public class GetTempDataReq extends PublicTokenReq {
    private int page;
    private String user_id;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
