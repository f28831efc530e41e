/*
 * Response for the latest command, carrying one page of entries that ChannelLastModel reports as a
 * failure when null or empty.
 */
package com.veltatix.channel.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.io.Serializable;
import java.util.List;

public class ChannelLastestResp extends PublicResp implements Serializable{
    private List<ChannelHottestItem> channelLatest;

    public List<ChannelHottestItem> getChannelLatest() {
        return channelLatest;
    }

    public void setChannelLatest(List<ChannelHottestItem> channelLatest) {
        this.channelLatest = channelLatest;
    }
}
