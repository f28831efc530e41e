/*
 * Wraps three HTTP calls for the interest screens. sendRemmendUserReq sends a GET to /user/ and
 * reports through the callback held by this model. setUserInterestingCh posts to the
 * setUserInterestingCh command and reports to the callback passed in. followChannels posts with a
 * token to the /v1/user/followChannel path on AppConfig.BASEURLNEW. In the first two, a response
 * whose errNo is not 0 becomes a failure carrying errString and errNo, and their failures always
 * report requestId 0.
 */
package com.veltatix.user.interest;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.model.WeakRefModel;

public class InterestModel extends WeakRefModel<IUICallBack<RecommendUsersRes>> {
    public void sendRemmendUserReq(RecommendUserReq recommendUserReq) {
        MSHttpClient.getHttp("/user/", recommendUserReq,
                RecommendUsersRes.class, new IUICallBack<RecommendUsersRes>() {
                    @Override
                    public void onSuccessUIThread(RecommendUsersRes result, int requestId) {
                        // errNo 0 means success. Any other value is sent down the failure path
                        // with the server's message and code.
                        if (result.errNo == 0) {
                            InterestModel.this.onSuccessUIThread(result, requestId);
                        } else {
                            InterestModel.this.onFailUIThread(result.errString, 0, result.errNo);
                        }
                    }

                    @Override
                    public void onFailUIThread(String error, int requestId, int code) {
                        InterestModel.this.onFailUIThread(error, 0, code);
                    }
                });
    }

    /**
     * callBack is called directly in both branches, so it must not be null.
     */
    public void setUserInterestingCh(SetInterestingChReq req, IUICallBack<PublicResp> callBack) {
        MSHttpClient.postHttp("/user/?command=setUserInterestingCh", req,
                PublicResp.class, new IUICallBack<PublicResp>() {
                    @Override
                    public void onSuccessUIThread(PublicResp result, int requestId) {
                        if (result.errNo == 0) {
                            callBack.onSuccessUIThread(result, requestId);
                        } else {
                            callBack.onFailUIThread(result.errString, 0, result.errNo);
                        }

                    }

                    @Override
                    public void onFailUIThread(String error, int requestId, int code) {
                        callBack.onFailUIThread(error, 0, code);
                    }
                });
    }

    /**
     * 订阅频道
     */
    public void followChannels(FollowChannelReq req, IUICallBack<PublicResp> back) {
        // Unlike the other two calls, this one uses the token-carrying post and the newer base URL
        // instead of a /user/ path.
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/followChannel", req, PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp result, int requestId) {

            }

            @Override
            public void onFailUIThread(String error, int requestId, int code) {

            }
        });
    }
}
