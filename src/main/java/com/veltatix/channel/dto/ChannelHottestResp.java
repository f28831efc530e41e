/*
 * Response for the hottest command: one page of ChannelHottestItem entries plus lastIndex, which
 * ChannelModel reads to stop at -1 or to build the next index.
 */
package com.veltatix.channel.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.io.Serializable;
import java.util.List;

public class ChannelHottestResp extends PublicResp implements Serializable{
    private List<ChannelHottestItem> hottest;
    private int lastIndex;

    public List<ChannelHottestItem> getHottest() {
        return hottest;
    }

    public void setHottest(List<ChannelHottestItem> hottest) {
        this.hottest = hottest;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }
}
