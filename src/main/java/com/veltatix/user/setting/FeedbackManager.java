/*
 * Connects the app to the web-based feedback service: it opens the feedback page and fetches the
 * unread-reply count. Both use the push ID as the device id and a random code that getUniqueId
 * creates once and then reuses from preferences. This way the page and the count query send the
 * same identifiers.
 */
package com.veltatix.user.setting;

import android.content.Context;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.umengpush.JGPush;
import com.veltatix.user.UserInfo;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.widget.MSWebPageActivity;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class FeedbackManager {

    /**
     * Preferences key under which the latest unread count is stored.
     */
    public static String FeedBack_NUM = "feedback_num";
    public static void startActivity(Context context) {
        String userId = UserInfo.getUser().getUserId();
        MSWebPageActivity.actionStart(context, "https://m.app.example/feedback/?user_id=" + userId + "&device_id=" + JGPush.getInstance().getPushId(AppConfig.getInstance().getContext()) + "&unique_code=" + getUniqueId());
    }

    private static String getUniqueId() {
        // On the first call, a random UUID is generated and saved under feedback_unique. Later
        // calls return the saved value, so the code stays stable until preferences are cleared.
        String unique_id = SharePreferencesUtil.getInstance().getString("feedback_unique",null);
        if (unique_id==null) {
            unique_id = UUID.randomUUID().toString();
            SharePreferencesUtil.getInstance().putString("feedback_unique",unique_id);
       }
        return unique_id;
    }

    public static void getFeedbackCount(IFeedbackCount callBack) {
        FeedbackUnReadReq req = new FeedbackUnReadReq();
        req.setDevice_id(JGPush.getInstance().getPushId(AppConfig.getInstance().getContext()));
        req.setH5_id(getUniqueId());
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/feedback/getunreadnumber", req, FeedbackUnReadResp.class, new IUICallBack<FeedbackUnReadResp>() {
            @Override
            public void onSuccessUIThread(FeedbackUnReadResp resp, int requestCode) {
                // Success needs both errNo 0 and a non-null data payload. The count is stored in
                // either branch below.
                if (resp.errNo == 0 && resp.data != null) {
                    if (callBack != null) {
                        SharePreferencesUtil.getInstance().putInt(FeedBack_NUM, resp.data.getMessagenumber());
                        callBack.getFeedbackCountSuccess(resp.data, requestCode);
                    } else {
                        SharePreferencesUtil.getInstance().putInt(FeedBack_NUM, resp.data.getMessagenumber());
                        EventBus.getDefault().post(new FeedbackNumEvent());
                    }
                } else {
                    if (callBack != null) {
                        callBack.getFeedbackCountFail(resp.errString,requestCode,resp.errNo);
                    }
                }
            }

            @Override
            public void onFailUIThread(String msg, int requestCode, int errNo) {
                if (callBack != null) {
                    callBack.getFeedbackCountFail(msg,requestCode,errNo);
                }
            }
        });
    }
}
