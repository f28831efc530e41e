/*
 * Pages the fans list from the server using a cursor. Each request carries the followTime of the
 * last item on the previous page, and getFirstPage clears it to start over. Results are forwarded
 * to the weakly referenced UI callback through the inherited onSuccessUIThread and onFailUIThread.
 * A missing or empty list is reported as failure code -2, and failure code 13 logs the user out
 * before the failure is forwarded.
 */
package com.veltatix.follow.fans.model;

import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.message.ILoadDataModel;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginModel;

import org.greenrobot.eventbus.EventBus;

public class FansModel extends WeakRefModel<IUICallBack<FansResp>> implements ILoadDataModel {
    /**
     * Paging cursor. Null requests the list from the start.
     */
    private String followTime;
    private String queryUserId;

    public FansModel() {
        this.followTime=null;
    }

    public void setQueryUserId(String queryUserId) {
        this.queryUserId = queryUserId;
    }

    private FansReq getReq() {
        FansReq req = new FansReq();
        req.followTime = this.followTime;
        // Page size. Every request asks for at most 20 entries.
        req.maxNum = 20;
        req.queryUserId=queryUserId;
        req.token = UserInfo.getUser().getUserToken();
        req.userId = UserInfo.getUser().getUserId();
        return req;
    }

    private void sendReq(int mode) {
        MSHttpClient.getHttp("/follow/", getReq(), FansResp.class, new IUICallBack<FansResp>() {
            @Override
            public void onSuccessUIThread(FansResp fansResp, int mode) {

                if (fansResp.list != null) {
                    if (fansResp.list.size() > 0) {
                        // The cursor moves to the last entry before the result is forwarded, so a
                        // loadMore triggered by the UI callback already uses the new cursor.
                        followTime = fansResp.list.get(fansResp.list.size() - 1).followTime;
                        FansModel.this.onSuccessUIThread(fansResp, mode);
                    } else {
                        // An empty page is reported as failure -2 and the cursor stays unchanged,
                        // so a further loadMore asks for the same page again.
                        FansModel.this.onFailUIThread(fansResp.errString, mode,-2);
                    }
                } else {
                    FansModel.this.onFailUIThread(fansResp.errString, mode,-2);
                }
            }

            @Override
            public void onFailUIThread(String message, int mode,int code) {
                // Code 13 shows a toast saying the login has expired, posts ExitEvent and logs
                // out. The failure is still passed on to the UI afterwards.
                if(code==13){
                    ToastUtils.showShort("登录失效，请重新登录");
                    EventBus.getDefault().post(new ExitEvent());
                    new LoginModel().logout() ;
                }
                FansModel.this.onFailUIThread(message, mode,code);
            }
        }, mode);
    }

    @Override
    public void getFirstPage() {
        // The cursor must be cleared before sending, otherwise a refresh would continue from the
        // last loaded page. Mode 2 is passed through to the callbacks unchanged.
        this.followTime=null;
        sendReq(2);
    }

    @Override
    public void loadMore() {
        // Mode 3 marks an append request and continues from the current cursor.
        sendReq(3);
    }
}
