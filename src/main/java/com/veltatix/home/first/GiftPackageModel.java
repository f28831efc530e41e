/*
 * Claims the registration gift package by posting the current user's id and token to the user
 * endpoint. It then relays the reply to this model's inherited onSuccessUIThread and
 * onFailUIThread.
 */
package com.veltatix.home.first;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class GiftPackageModel extends WeakRefModel<IUICallBack<PublicResp>> {

    public void getGiftPackage() {
        Map<String, Object> params = new HashMap<>();
        // Id and token are read when the request is built, so a call right after login sends the
        // new session's values.
        params.put("userId", UserInfo.getUser().getUserId());
        params.put("token", UserInfo.getUser().getUserToken());
        MSHttpClient.postHttp("/user/?command=applyForRegistrationGiftPackage", params, PublicResp.class, new IUICallBack<PublicResp>(){

            @Override
            public void onSuccessUIThread(PublicResp resp, int reqEventCode) {
                GiftPackageModel.this.onSuccessUIThread(resp,reqEventCode);
            }

            @Override
            public void onFailUIThread(String errorString, int reqEventCode, int errNo) {
                GiftPackageModel.this.onFailUIThread(errorString,reqEventCode,errNo);
            }
        });
    }
}
