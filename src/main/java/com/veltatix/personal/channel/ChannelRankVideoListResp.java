/*
 * Wraps one page of ranked channel videos; ChannelController reads getList() from response.data
 * and treats a null or empty list as no more pages.
 */
package com.veltatix.personal.channel;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class ChannelRankVideoListResp extends PublicDataResp<ChannelRankVideoListResp> {
    private List<ChannelRankVideoItem> list;

    public List<ChannelRankVideoItem> getList() {
        return list;
    }

    public void setList(List<ChannelRankVideoItem> list) {
        this.list = list;
    }
}
