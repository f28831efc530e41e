/*
 * Fetches the discovery list with a GET to "/discovery/" and passes the result to the callback
 * stored through setCallBackRef, turning an empty answer into a failure.
 */
package com.veltatix.discovery;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;

public class DiscoveryModel extends WeakRefModel<IUICallBack<DiscoveryResp>> {

    public DiscoveryModel(IUICallBack callBack) {
        setCallBackRef(callBack);
    }

    public void getDiscovery(DiscoveryReq req) {
        MSHttpClient.getHttp("/discovery/", req, DiscoveryResp.class, new IUICallBack<DiscoveryResp>() {
            @Override
            public void onSuccessUIThread(DiscoveryResp data, int flag) {
                // A missing response, a null list or an empty list is reported as failure with
                // code -2. The server's errString is passed on when a response exists, and null
                // when it does not.
                if (data != null && data.list != null && data.list.size() > 0) {
                    DiscoveryModel.this.onSuccessUIThread(data, flag);
                } else {
                    DiscoveryModel.this.onFailUIThread(data != null ? data.errString : null, flag, -2);
                }
            }

            @Override
            public void onFailUIThread(String message, int flag, int code) {
                DiscoveryModel.this.onFailUIThread(message, flag, code);
            }
        });
    }
}
