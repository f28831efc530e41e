/*
 * Sends a feedback request over HTTP and passes the result on to the callback registered when the
 * model was built. The callback is stored through setCallBackRef. The HTTP callback forwards both
 * success and failure to the model's own inherited handlers.
 */
package com.veltatix.user.feedback;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.model.WeakRefModel;

public class FeedbackModel extends WeakRefModel<IUICallBack<PublicResp>> {
    public FeedbackModel(IUICallBack<PublicResp> callback){
        setCallBackRef(callback);
    }


    public void sendReq(FeedbackReq req){
        // The command query value comes from FeedbackReq.command, which is fixed, so every request
        // goes to the same feedback endpoint.
        String url = "/feedback/?command="+req.command;
        MSHttpClient.postHttp(url, req, PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp publicResp, int i) {
                FeedbackModel.this.onSuccessUIThread(publicResp,i);
            }

            @Override
            public void onFailUIThread(String s, int i, int i1) {
                FeedbackModel.this.onFailUIThread(s,i,i1);

            }
        });
    }
}
