/*
 * Sends a mark-as-read request for one message type, using the signed-in user's id and token read
 * from UserInfo at call time.
 */
package com.veltatix.message;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.user.UserInfo;

/**
 * 消息中心：把某一类消息标为已读。type：1 赞，2 评论，4 粉丝。
 */
public class MessageModel {

    public void readMsg(int type) {
        ReadMsgReq req = new ReadMsgReq();
        req.userId = UserInfo.getUser().getUserId();
        req.token = UserInfo.getUser().getUserToken();
        req.type = type;
        // Both callbacks are empty, so the result and any failure are dropped and the caller gets
        // no signal.
        MSHttpClient.postHttp("/message/?command=readMessage", req, PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp result, int requestCode) {
            }

            @Override
            public void onFailUIThread(String msg, int requestCode, int errCode) {
            }
        });
    }

    public static class ReadMsgReq {
        /**
         * Public fields that readMsg fills in before posting.
         */
        public String userId;
        public String token;
        public int type;
    }
}
