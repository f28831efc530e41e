/*
 * Loads system notifications in pages of up to 20 for a UI callback held by WeakRefModel.
 * getFirstPage clears the cursor and loadMore keeps it; both build a request from the current user
 * and send it. A non-empty reply moves the cursor to its last item's id before being passed on.
 */
package com.veltatix.message.notify.model;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.message.ILoadDataModel;
import com.veltatix.user.UserInfo;

public class NotifyModel extends WeakRefModel<IUICallBack<NotifyResp>> implements ILoadDataModel {
    /**
     * Paging cursor: null asks for the first page, and after a page with ids a, b, c it becomes c.
     * A failed or empty reply leaves it unchanged.
     */
    private String startId = null;

    @Override
    public void getFirstPage() {
        startId = null;
        NotifyReq req = getReq();
        // 2 marks the first page and 3 a later one; getHttp takes this as its last argument.
        sendReq(req, 2);
    }

    @Override
    public void loadMore() {
        NotifyReq req = getReq();
        sendReq(req, 3);
    }

    private NotifyReq getReq() {
        NotifyReq req = new NotifyReq();
        req.startId = startId;
        req.maxNum = 20;
        req.userId = UserInfo.getUser().getUserId();
        req.userToken = UserInfo.getUser().getUserToken();
        return req;
    }

    private void sendReq(NotifyReq req, final int isFirst) {
        MSHttpClient.getHttp("/message/", req, NotifyResp.class, new IUICallBack<NotifyResp>() {
            @Override
            public void onSuccessUIThread(NotifyResp result, int id) {
                // A null or empty list is reported as failure -2 with the reply's errString, so
                // the UI never gets a success for an empty page.
                if (result.list != null) {
                    if (result.list.size() > 0) {
                        startId = result.list.get(result.list.size() - 1).id;
                        NotifyModel.this.onSuccessUIThread(result, id);
                    } else {
                        NotifyModel.this.onFailUIThread(result.errString, id, -2);
                    }
                } else {
                    NotifyModel.this.onFailUIThread(result.errString, id, -2);
                }
            }

            @Override
            public void onFailUIThread(String errMsg, int id, int errCode) {
                NotifyModel.this.onFailUIThread(errMsg, id, errCode);
            }
        }, isFirst);
    }
}
