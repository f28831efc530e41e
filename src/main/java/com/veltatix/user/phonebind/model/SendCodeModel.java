/*
 * Sends SMS verification codes and binds a number to the current user. sendVerifyCode uses the
 * newer token-aware endpoint and turns a server-side non-zero errNo into a failure. bindVerifyCode
 * posts the user id, token and number from the UserInfo session and hands its listener directly to
 * the client.
 */
package com.veltatix.user.phonebind.model;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class SendCodeModel extends WeakRefModel<IUICallBack<PublicDataResp>> {
    public void sendVerifyCode(String phone, int type) {
        GetVerficodeReq getVerficodeReq=new GetVerficodeReq();
        getVerficodeReq.setType(type);
        getVerficodeReq.setPhone(phone);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,  "/v1/sms/send", getVerficodeReq, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp sendCodeResp, int code) {
                // A response that arrives with errNo not 0 is still routed to onFailUIThread,
                // using the server's message and errNo.
                if (sendCodeResp.errNo!=0){
                    SendCodeModel.this.onFailUIThread(sendCodeResp.message,code,sendCodeResp.errNo);
                }else {
                    // Success always reports code 1, whatever code the client returned.
                    SendCodeModel.this.onSuccessUIThread(sendCodeResp, 1);
                }
            }

            @Override
            public void onFailUIThread(String error,int code, int errno) {
                // Transport failures also report code 1, while the original errno is kept.
                SendCodeModel.this.onFailUIThread(error, 1, errno);
            }
        });
    }

    /**
     * Results bypass this model's weak reference and go straight to bindListener.
     */
    public void bindVerifyCode(String phoneNum, IUICallBack<PublicResp> bindListener) {
        Map<String,String> map = new HashMap<>();
        map.put("userId", UserInfo.getUser().getUserId());
        map.put("token", UserInfo.getUser().getUserToken());
        map.put("cellphoneNumber", phoneNum);
        MSHttpClient.postHttp("/shortmessageservice/?command=bindCellphoneNumber", map,
                PublicResp.class,bindListener);
    }
}
