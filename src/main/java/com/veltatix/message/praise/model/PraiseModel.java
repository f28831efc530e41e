/*
 * Pages praise messages for a UI callback, 20 per request. getFirstPage resets the cursor and
 * loadMore reuses it. sendReq moves the cursor to the last id of each non-empty reply and then
 * forwards the reply. Failures are forwarded too, and error code 13 first signs the user out.
 */
package com.veltatix.message.praise.model;

import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.message.ILoadDataModel;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginModel;

import org.greenrobot.eventbus.EventBus;

public class PraiseModel extends WeakRefModel<IUICallBack<PraiseMsgResp>> implements ILoadDataModel {
    private String startId = null;

    @Override
    public void getFirstPage() {
        startId = null;
        PraiseReq req = getReq();
        // 2 marks the first page and 3 a later one; getHttp takes this as its last argument.
        sendReq(req, 2);
    }

    @Override
    public void loadMore() {
        PraiseReq req = getReq();
        sendReq(req, 3);
    }

    private PraiseReq getReq() {
        PraiseReq req = new PraiseReq();
        req.maxNum = 20;
        req.startId = startId;
        req.token = UserInfo.getUser().getUserToken();
        req.userId = UserInfo.getUser().getUserId();
        return req;
    }

    public void sendReq(PraiseReq req, final int isFirst) {
        MSHttpClient.getHttp("/message/", req, PraiseMsgResp.class, new IUICallBack<PraiseMsgResp>() {
            @Override
            public void onSuccessUIThread(PraiseMsgResp result, int id) {
                if (result.list != null) {
                    if (result.list.size() > 0) {
                        // The next loadMore starts after this reply's last item. An empty or null
                        // list leaves the cursor unchanged and reports failure -2.
                        startId = result.list.get(result.list.size() - 1).id;
                        PraiseModel.this.onSuccessUIThread(result, id);
                    } else {
                        PraiseModel.this.onFailUIThread(result.errString, id, -2);
                    }
                } else {
                    PraiseModel.this.onFailUIThread(result.errString, id, -2);
                }
            }

            @Override
            public void onFailUIThread(String errMsg, int id, int errCode) {
                // login expired
                if (errCode == 13) {
                    // Shows the toast, posts ExitEvent on the default EventBus and logs out, then
                    // falls through so the failure still reaches the UI.
                    ToastUtils.showShort("登录失效，请重新登录");
                    EventBus.getDefault().post(new ExitEvent());
                    LoginModel loginModel = new LoginModel();
                    loginModel.logout();
                }
                PraiseModel.this.onFailUIThread(errMsg, id, errCode);
            }
        }, isFirst);
    }

}
