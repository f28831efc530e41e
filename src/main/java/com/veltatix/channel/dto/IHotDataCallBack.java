/*
 * Listener for hottest-list results; ChannelModel calls one method per response.
 */
package com.veltatix.channel.dto;

public interface IHotDataCallBack {
    void getHottestSuccess(ChannelHottestResp resp,int type);
    void getHottestFail(String _errString,int tag ,int errCode);
}
