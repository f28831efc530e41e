/*
 * Callback that implements both the UI and the background callback interfaces with empty handlers.
 * onFail and onSuccess always return true, and the UI-thread methods do nothing, so a result
 * causes no action here.
 */
package com.veltatix.im.model;

import com.veltatix.baselibrary.core.http.interfaces.ICallBack;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;

public class GetTokenResult implements IUICallBack<GetTokenResp>, ICallBack<GetTokenResp> {
    @Override
    public boolean onFail(String status, int statusCode, int tag) {
        return true;
    }

    @Override
    public void onFailUIThread(String status, int statusCode, int tag) {

    }

    @Override
    public boolean onSuccess(GetTokenResp obj, int tag) {
        return true;
    }

    @Override
    public void onSuccessUIThread(GetTokenResp obj, int tag) {

    }
}
