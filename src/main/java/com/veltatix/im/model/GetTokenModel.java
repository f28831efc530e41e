/*
 * Fetches the current user's IM token by sending a GetTokenReq, filled with the stored user id and
 * user token, to the "/user/" endpoint, with the result going to the given callback.
 */
package com.veltatix.im.model;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.user.UserInfo;

public class GetTokenModel {
    public void getToken(IUICallBack<GetTokenResp> uiCallBack) {
        GetTokenReq req = new GetTokenReq();
        req.userId = UserInfo.getUser().getUserId();
        req.token = UserInfo.getUser().getUserToken();
        MSHttpClient.getHttp("/user/",req,GetTokenResp.class,uiCallBack);
    }
}
