/*
 * Fetches the channel list from /channel/ and passes each successful result to the inherited
 * onSuccessUIThread, which serves the weakly held UI callback. A callback flag of 0, on success or
 * failure, starts another getChannel call; failures are not forwarded to the UI.
 */
package com.veltatix.search.channel.model;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;

public class HotChannelModel extends WeakRefModel<IUICallBack<ChannelResp>> {
    /**
     * True only until the first request is sent; it decides the two boolean arguments below.
     */
    private boolean isFrist = true;
    public void getChannel() {
        ChannelReq reqDTO = new ChannelReq();
        Class<ChannelResp> clz = ChannelResp.class;
        IUICallBack<ChannelResp> iuiCallBack = new IUICallBack<ChannelResp>() {
            @Override
            public void onSuccessUIThread(ChannelResp data, int flag) {
                HotChannelModel.this.onSuccessUIThread(data, flag);
                // Flag 0 re-issues the request, and that next call sends true for both booleans
                // because isFrist is already false.
                if (flag == 0) {
                    getChannel();
                }
            }

            @Override
            public void onFailUIThread(String errString, int flag, int errNo) {
                if (flag == 0) {
                    getChannel();
                }
            }
        };
        // Both booleans equal !isFrist: false on the first call, true on every later one.
        MSHttpClient.getHttp("/channel/", reqDTO, clz, iuiCallBack, isFrist ? false : true, !isFrist);
        isFrist = false;
    }
}
