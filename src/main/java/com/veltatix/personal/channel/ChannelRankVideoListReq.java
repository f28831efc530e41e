/*
 * Request body for one page of a channel's rank list on one day: channel_id, cur_date and page on
 * top of PublicTokenReq.
 */
package com.veltatix.personal.channel;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 频道某天榜单作品的分页请求。
 */
public class ChannelRankVideoListReq extends PublicTokenReq {
    private int channel_id;
    /**
     * A plain String, so the date format is whatever the caller sets.
     */
    private String cur_date;
    private int page;

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getCur_date() {
        return cur_date;
    }

    public void setCur_date(String cur_date) {
        this.cur_date = cur_date;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
