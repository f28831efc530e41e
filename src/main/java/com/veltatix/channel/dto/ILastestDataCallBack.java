/*
 * Listener for latest-list results; ChannelLastModel calls one method per response.
 */
package com.veltatix.channel.dto;

public interface ILastestDataCallBack {
    void getLastestSuccess(ChannelLastestResp resp,int type);
    void getLastestFail(String _errString,int tag ,int errCode);
}
