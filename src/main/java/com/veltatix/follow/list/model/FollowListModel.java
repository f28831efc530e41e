/*
 * Loads the users that queryUserId follows, 20 per page, using the followTime of the last received
 * entry as the cursor for the next request. getFirstPage clears the cursor and tags the call 2,
 * while loadMore keeps it and tags the call 3. The tag comes back in the callbacks. Call
 * setQueryUserId before either.
 */
package com.veltatix.follow.list.model;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.message.ILoadDataModel;
import com.veltatix.user.UserInfo;

public class FollowListModel extends WeakRefModel<IUICallBack> implements ILoadDataModel {

    private String queryUserId;
    /**
     * Null means start from the top; it changes only after a successful, non-empty page.
     */
    private String followTime = null;

    public FollowListModel(){
    }


    public void setQueryUserId(String queryUserId) {
        this.queryUserId = queryUserId;
    }

    @Override
    public void getFirstPage() {
        followTime = null;
        getData(2);
    }

    @Override
    public void loadMore() {
        getData(3);
    }

    private void getData(int requestType) {
        FollowListReq req = new FollowListReq();
        req.followTime = followTime;
        req.maxNum = 20;
        req.queryUserId = queryUserId;
        req.token = UserInfo.getUser().getUserToken();
        req.userId = UserInfo.getUser().getUserId();
        MSHttpClient.getHttp("/follow/?command=getFollowList", req, FollowListResp.class, new IUICallBack<FollowListResp>() {
            @Override
            public void onSuccessUIThread(FollowListResp resp, int requestType) {
                if (resp.errNo == 0 && resp.list != null && resp.list.size() > 0) {
                    // E.g. a page of 20 items stores item 19's followTime, which the next loadMore
                    // sends.
                    followTime = resp.list.get(resp.list.size() - 1).followTime;
                    FollowListModel.this.onSuccessUIThread(resp,requestType);
                } else {
                    // A non-zero errNo, or a null or empty list, is reported as a failure with
                    // code -2 and leaves the cursor unchanged.
                    FollowListModel.this.onFailUIThread(resp.errString,requestType,-2);
                }
            }

            @Override
            public void onFailUIThread(String errString, int requestType,int errCode) {
                FollowListModel.this.onFailUIThread(errString,requestType,errCode);
            }
        },requestType);
    }
}
