/*
 * Pages through comment messages for the signed-in user. getFirstPage clears the cursor and sends
 * with fetch type 2, and loadMore sends with type 3 from the cursor the last successful page left
 * behind. Each request asks for up to 20 items after startId. A page that arrives empty or without
 * a list is reported to the callback as a failure with code -2, so the caller sees the end of the
 * data as a failure.
 */
package com.veltatix.message.comment.model;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.message.ILoadDataModel;
import com.veltatix.user.UserInfo;

public class CommentModel extends WeakRefModel<IUICallBack<CommentResp>> implements ILoadDataModel {


    /**
     * Cursor: id of the last item received; null asks for the first page.
     */
    private String startId = null;

    @Override
    public void getFirstPage() {
        startId = null;
        CommentReq req = getReq();
        sendReq(req, 2);
    }

    @Override
    public void loadMore() {
        CommentReq req = getReq();
        sendReq(req, 3);
    }

    private CommentReq getReq() {
        CommentReq req = new CommentReq();
        req.maxNum = 20;
        req.startId = startId;
        req.token = UserInfo.getUser().getUserToken();
        req.userId = UserInfo.getUser().getUserId();
        return req;
    }

    public void sendReq(CommentReq req, final int fetchType) {
        MSHttpClient.getHttp("/message/", req, CommentResp.class, new IUICallBack<CommentResp>() {
            @Override
            public void onSuccessUIThread(CommentResp o, int fetchType) {
                if (o.list != null) {
                    if (o.list.size() > 0) {
                        // Moves the cursor to the last item of this page, so the next loadMore
                        // continues after it.
                        startId = o.list.get(o.list.size() - 1).id;
                        CommentModel.this.onSuccessUIThread(o, fetchType);
                    } else {
                        CommentModel.this.onFailUIThread(o.errString, fetchType, -2);
                    }
                }else{
                    CommentModel.this.onFailUIThread(o.errString, fetchType, -2);
                }

            }

            @Override
            public void onFailUIThread(String errMsg, int fetchType, int code) {
                CommentModel.this.onFailUIThread(errMsg, fetchType, code);
            }

        }, fetchType);

    }

}
