/*
 * Wraps the two gift network calls and relays their results to an optional UI-thread callback.
 * getGiftList builds a GiftReq from the signed-in user's token and id, then issues a GET to
 * "/sendgift/" that parses into GiftResp. sendGift posts a SendGiftReq built by the caller to
 * "/v4/user/tip" on AppConfig.BASEURLNEW, using the token-bearing post. Both methods forward to
 * the caller only when the callback is non-null. sendGift also turns a null body into a failure
 * and handles one failure code by logging the user out.
 */
package com.veltatix.gifts.model;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginModel;

import org.greenrobot.eventbus.EventBus;

public class GiftModel {

    public static void getGiftList(final IUICallBack<GiftResp> callback){
        GiftReq giftReq = new GiftReq();
        // Reads token and id from the current UserInfo at call time, so this must run after a user
        // object exists.
        giftReq.token = UserInfo.getUser().getUserToken();
        giftReq.userId = UserInfo.getUser().getUserId();
        MSHttpClient.getHttp("/sendgift/", giftReq, GiftResp.class, new IUICallBack<GiftResp>() {
            @Override
            public void onSuccessUIThread(GiftResp o, int requestId) {
                if (callback != null) {
                    callback.onSuccessUIThread(o, requestId);
                }
            }

            @Override
            public void onFailUIThread(String msg, int state, int requestId) {
                if (callback != null) {
                    callback.onFailUIThread(msg, state, requestId);
                }
            }
        });
    }

    public static void sendGift(SendGiftReq sendGiftReq, final IUICallBack<SendGiftResp> callback){
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v4/user/tip", sendGiftReq, SendGiftResp.class, new IUICallBack<SendGiftResp>() {
            @Override
            public void onSuccessUIThread(SendGiftResp sendGiftResp, int requestId) {
                // A null body is reported to the caller as a failure with the message 打赏失败 (tip
                // failed), so the caller's success path never receives null.
                if (sendGiftResp == null){
                    if (callback != null) {
                        callback.onFailUIThread("打赏失败", requestId, 1);
                    }
                    return;
                }else {
                    if (callback != null) {
                        callback.onSuccessUIThread(sendGiftResp, requestId);
                    }
                }

            }

            @Override
            public void onFailUIThread(String msg, int state, int requestId) {
                // When requestId equals 13, three things happen before the caller's failure
                // callback still runs: a toast asks the user to log in again, an ExitEvent goes
                // out on the default EventBus, and LoginModel.logout is called.
                if (requestId == 13){
                    ToastUtils.showShort("登录失效，请重新登录");
                    EventBus.getDefault().post(new ExitEvent());
                    new LoginModel().logout();
                }
                if (callback != null) {
                    callback.onFailUIThread(msg, state, requestId);
                }
            }
        });
    }

    /**
     * Parsed tip response with status, reward and message; it extends PublicDataResp parameterised
     * with itself.
     */
    public static class SendGiftResp extends PublicDataResp<SendGiftResp>{
        private int status;
        private int reward;
        private String message;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
