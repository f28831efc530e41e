/*
 * Asks the server how the current user relates to another user, and hands the relationship value
 * or a failure to the callback given at construction.
 */
package com.veltatix.follow.status;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.user.UserInfo;

public class QueryModel {

    IQueryCallBack callBack;
    public QueryModel(IQueryCallBack callBack){
        this.callBack = callBack;
    }

    /**
     * The current user's id comes from UserInfo. errNo is not checked here, so any parsed reply
     * goes to onSuccess.
     */
    public void queryUser(String queryUserId){
        QueryFollowReq req = new QueryFollowReq();
        req.userId = UserInfo.getUser().getUserId();
        req.queryUserId = queryUserId;
        MSHttpClient.postHttp("/follow/", req, QueryFollowResp.class, new IUICallBack<QueryFollowResp>() {
            @Override
            public void onSuccessUIThread(QueryFollowResp resp, int requestType) {
                // The callback may be null, in which case the result is dropped.
                if(callBack != null) {
                    callBack.onSuccess(resp.relationship);
                }
            }

            @Override
            public void onFailUIThread(String errString, int requestType,int errCode) {
                if(callBack != null){
                    callBack.onFail();
                }
            }
        });
    }
}
