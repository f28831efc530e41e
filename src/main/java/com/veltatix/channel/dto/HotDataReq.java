/*
 * Paging request: index is the starting offset and count the page size, while the token fields
 * come from PublicTokenReq.
 */
package com.veltatix.channel.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 热门列表请求（/v1/hot/hotlist）：从第 index 条起取 count 条。
 */
public class HotDataReq extends PublicTokenReq {
    private int index;
    private int count;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
