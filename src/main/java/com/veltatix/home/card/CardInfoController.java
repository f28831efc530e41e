/*
 * Fetches team details for an invite code and passes the result to the attached view. The request
 * carries the code, and the callback reports either the data or an error through ICardInfoView, so
 * a screen only has to implement those two methods.
 */
package com.veltatix.home.card;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.baselibrary.core.view.BaseController;

/**
 * 功能:   名片信息获获取
 */

public class CardInfoController extends BaseController<ICardInfoView> {

    public CardInfoController(ICardInfoView mView) {
        super(mView);
    }

    /**
     * 根据邀请码获取融媒体团队信息
     */
    public void getRmtDataByNet(String invite_code) {
        RmtDataReq rmtDataReq = new RmtDataReq();
        rmtDataReq.setInvite_code(invite_code);
        // Sent with the user token to the team lookup path, and the result comes back through one
        // of the two callbacks below.
        MSHttpClient.getHttpWithToken(
                AppConfig.BASEURLNEW,
                "/v1/rmtteam/getteaminfobycode",
                rmtDataReq,
                RmtDataResp.class,
                new IUICallBack<RmtDataResp>() {
                    @Override
                    public void onSuccessUIThread(RmtDataResp obj, int requestId) {
                        // When getView returns null, for example after the screen has gone, the
                        // response is dropped without touching any view.
                        ICardInfoView mView = getView();
                        if (mView != null) {
                            // A response that arrives but carries a nonzero errNo is reported as a
                            // failure with the server's message and code. Only errNo 0 passes
                            // obj.data on, and that data may still be null.
                            if (obj.errNo != 0) {
                                mView.getCardInfoFail(obj.errString, requestId, obj.errNo);
                            } else {
                                mView.getCardInfoSuccess(obj.data, requestId);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String errString, int requestId, int errNo) {
                        ICardInfoView mView = getView();
                        if (mView != null) {
                            mView.getCardInfoFail(errString, requestId, errNo);
                        }
                    }
                }
        );
    }


    /**
     * The request body adds the invite code to whatever PublicTokenReq already carries.
     */
    public class RmtDataReq extends PublicTokenReq {

        private String invite_code;

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }
    }
}
