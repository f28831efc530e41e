/*
 * Response holding a list of VideoItem inside the PublicDataResp envelope. toString prints the
 * list together with the envelope fields it inherits, and the list's own toString formats each
 * element.
 */
package com.veltatix.personal.channel;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class ChannelVideoResp extends PublicDataResp<ChannelVideoResp> {
    private List<VideoItem> list;

    public List<VideoItem> getList() {
        return list;
    }

    public void setList(List<VideoItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ChannelVideoResp{" +
                "list=" + list +
                ", error=" + error +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", errNo=" + errNo +
                ", errString='" + errString + '\'' +
                ", userDisabledExpireTime='" + userDisabledExpireTime + '\'' +
                '}';
    }
}
