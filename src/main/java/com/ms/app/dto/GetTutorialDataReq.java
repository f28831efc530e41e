/*
 * A request built on PublicTokenReq that adds only id, which is null until set.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 教程列表请求，id 为上一页最后一条的游标。
 */
public class GetTutorialDataReq extends PublicTokenReq {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
