/*
 * HTTP calls for the logged-in user's private-message allowance setting. Each method builds a
 * request with the current user's token and id and calls the /message/ endpoint.
 * getAllowanceStatus and getMsgAllowed pass their results to the IAllowance given in the
 * constructor. setAllowanceStatus ignores the reply, and every failure callback does nothing.
 */
package com.veltatix.message.sixin.model;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicReq;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.user.UserInfo;

public class AllowanceModel {
    IAllowance controller;

    public AllowanceModel(IAllowance controller) {
        this.controller = controller;
    }

    /**
     * status is one of the AllowanceState values 0 to 2 and is sent as option. The command travels
     * in the URL query string. The body's command field, which the SetAllowanceReq constructor
     * presets, is cleared before posting.
     */
    public void setAllowanceStatus(int status) {
        SetAllowanceReq setAllowanceReq = new SetAllowanceReq();

        setAllowanceReq.token = UserInfo.getUser().getUserToken();
        setAllowanceReq.userId = UserInfo.getUser().getUserId();
        setAllowanceReq.option = status;
        setAllowanceReq.command = null;
        MSHttpClient.postHttp("/message/?command=setMessageAllowanceOption", setAllowanceReq, PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp o, int type) {

            }

            @Override
            public void onFailUIThread(String des, int code, int type) {

            }
        });
    }

    /**
     * Asks whether the current user may message userId. The reply carries the queried id back, so
     * the callback can tell which user an answer belongs to.
     */
    public void getMsgAllowed(String userId) {
        MsgAllowedReq msgAllowedReq = new MsgAllowedReq();

        msgAllowedReq.token = UserInfo.getUser().getUserToken();
        msgAllowedReq.userId = UserInfo.getUser().getUserId();
        msgAllowedReq.queryUserId = userId;
        msgAllowedReq.command = "isMessageAllowed";

        MSHttpClient.getHttp("/message/", msgAllowedReq, IsMessageAllowedResp.class, new IUICallBack<IsMessageAllowedResp>() {
            @Override
            public void onSuccessUIThread(IsMessageAllowedResp o, int type) {
                // If no controller was given, the result is dropped.
                if (controller != null) {
                    controller.isMsgAllowed(o.queryUserId, o.isMessageAllowed, o.messageAllowanceOption);
                }
            }

            @Override
            public void onFailUIThread(String des, int code, int type) {

            }
        });
    }

    public void getAllowanceStatus() {
        PublicReq publicReq = new PublicReq();

        publicReq.token = UserInfo.getUser().getUserToken();
        publicReq.userId = UserInfo.getUser().getUserId();
        publicReq.command = "getMessageAllowanceOption";

        MSHttpClient.getHttp("/message/", publicReq, GetAllowanceResp.class, new IUICallBack<GetAllowanceResp>() {
            @Override
            public void onSuccessUIThread(GetAllowanceResp o, int type) {
                // Passes the stored option number straight to the controller; for example, 2
                // stands for AllowNone.
                controller.getAllowanceSuceess(o.messageAllowanceOption);
            }

            @Override
            public void onFailUIThread(String des, int code, int type) {

            }
        });
    }

}
