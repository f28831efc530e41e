/*
 * Token request for /v1/asset/getHomeRecommend that mirrors HomeRecommendMoreDTO field for field,
 * with token fields from PublicTokenReq. HomeMainModel fills it from the stored DTO and sets
 * page_size to 50.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class HomeRecommendMoreReq extends PublicTokenReq {
    private String ch_id;

    private String channel_id;

    private int sorts;

    private String ch_ids;

    /**
     * Copied from the DTO's start_time; primitive fields left unset stay 0.
     */
    private long start_time;

    private int page_size;

    public String getCh_id() {
        return ch_id;
    }

    public void setCh_id(String ch_id) {
        this.ch_id = ch_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public int getSorts() {
        return sorts;
    }

    public void setSorts(int sorts) {
        this.sorts = sorts;
    }

    public String getCh_ids() {
        return ch_ids;
    }

    public void setCh_ids(String ch_ids) {
        this.ch_ids = ch_ids;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
