/*
 * Request body adding channel_id and device_id to the common PublicTokenReq fields; channel_id is
 * 0 until set.
 */
package com.veltatix.personal.channel;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 频道首页内容（/v1/channel/home）。
 */
public class ChannelContentReq extends PublicTokenReq {
    private int channel_id;
    private String device_id;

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
}
