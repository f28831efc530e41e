/*
 * Request body for one page of a channel's recommended works: channel_id, device_id and page on
 * top of PublicTokenReq, each at its Java default until set.
 */
package com.veltatix.personal.channel;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 频道推荐作品的分页请求（/v1/channel/recommend）。
 */
public class ChannelVideoReq extends PublicTokenReq {
    private int channel_id;
    private String device_id;
    private int page;

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
