/*
 * Issues one request through MSHttpClient.getHttp and routes its UI-thread result back through
 * WeakRefModel, so the caller's callback is held only weakly. Each call replaces the stored
 * callback, so an earlier request that is still running reports to the newest callback.
 */
package com.veltatix.baselibrary.core.model;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class SingleHttpModel<W extends PublicResp> extends WeakRefModel {

    public void getHttp(String action, Object obj, Class<W> respType, IUICallBack<W> iUICallBack) {
        setCallBackRef(iUICallBack);
        MSHttpClient.getHttp(action, obj, respType, new IUICallBack<W>() {
            @Override
            public void onSuccessUIThread(W t, int resposeType) {
                SingleHttpModel.this.onSuccessUIThread(t, resposeType);
            }

            @Override
            public void onFailUIThread(String error, int errNo, int resposeType) {
                SingleHttpModel.this.onFailUIThread(error, errNo, resposeType);
            }
        });
    }
}
