/*
 * Pages a follow list from the "/message/" endpoint with a cursor: each request asks for at most
 * 20 items after startId and carries the current user's token and id. The id of the last item of
 * each non-empty response becomes the next cursor. Results and failures are passed on to the UI
 * callback held through WeakRefModel.
 */
package com.veltatix.message.follow.model;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.message.ILoadDataModel;
import com.veltatix.user.UserInfo;

public class FollowModel extends WeakRefModel<IUICallBack<FollowResp>> implements ILoadDataModel {
    /**
     * Cursor for the next page; null asks for the first page.
     */
    private String startId = null;

    @Override
    public void getFirstPage() {
        // Clearing the cursor makes this a fresh first-page request, tagged type 2.
        startId = null;
        sendReq(getReq(),2);
    }

    @Override
    public void loadMore() {
        // Reuses the cursor left by the last non-empty response; an empty page leaves it
        // unchanged, so the same page is asked for again.
        sendReq(getReq(),3);
    }

    private FollowReq getReq(){
        FollowReq followReq = new FollowReq();
        followReq.maxNum = 20;
        followReq.startId = startId;
        followReq.token = UserInfo.getUser().getUserToken();
        followReq.userId = UserInfo.getUser().getUserId();
        return followReq;
    }

    public void sendReq(FollowReq req,final int type) {
        // The type passed in comes back as requestCode, 2 for a first page and 3 for more.
        MSHttpClient.getHttp("/message/", req, FollowResp.class, new IUICallBack<FollowResp>() {
            @Override
            public void onSuccessUIThread(FollowResp publicDataResp, int requestCode) {
                // A null list skips both callbacks, so no success or failure reaches the UI for
                // that response.
                if (publicDataResp.list != null) {
                    if (publicDataResp.list.size() > 0) {
                        startId = publicDataResp.list.get(publicDataResp.list.size() - 1).id;
                    }
                    FollowModel.this.onSuccessUIThread(publicDataResp, requestCode);
                }
            }

            @Override
            public void onFailUIThread(String msg, int requestCode, int errCode) {
                FollowModel.this.onFailUIThread(msg,requestCode,errCode);
            }
        }, type);
    }
}
