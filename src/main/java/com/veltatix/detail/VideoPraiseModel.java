/*
 * Sends praise actions for a video asset and reports each outcome to an IVideoPraise controller.
 * praiseOption turns a praise on or off through the assetinfo endpoints and reports no count.
 * praiseVideo uses the v4 endpoint on the BASEURLNEW host, passes on the returned praise count and
 * also reports the status and reward to TaskListManager. The two paths detect an expired login by
 * different failure codes, 5 and 13. Both then post an ExitEvent, log out and replace the error
 * with a fixed re-login message.
 */
package com.veltatix.detail;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.detail.dto.UserPraiseReq;
import com.veltatix.detail.dto.UserPraiseResp;
import com.veltatix.home.follow.model.dto.VideoPraiseReq;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LoginModel;
import com.veltatix.user.tasklist.TaskListManager;
import com.veltatix.util.SharePreferencesUtil;

import org.greenrobot.eventbus.EventBus;

/*
 * desc:点赞数据处理
 */
public class VideoPraiseModel {

    /**
     * Request tags for praiseOption; the chosen value is passed to postHttp as its final argument.
     */
    public static final int PRAISE = 1;
    public static final int CANCELPRAISE = 2;
    private IVideoPraise controller;

    public VideoPraiseModel(IVideoPraise controller) {
        this.controller = controller;
    }

    public void praiseOption(final String assetId, boolean becanel) {
        String url;
        int option;
        // becanel true selects the cancel endpoint and CANCELPRAISE; false selects the praise
        // endpoint and PRAISE.
        if (becanel) {
            url = "/assetinfo/?command=cancelPraiseAsset";
            option = CANCELPRAISE;
        } else {
            url = "/assetinfo/?command=praiseAsset";
            option = PRAISE;
        }
        VideoPraiseReq req = new VideoPraiseReq();
        req.setAssetId(assetId);
        req.setToken(UserInfo.getUser().getUserToken());
        req.setUserId(UserInfo.getUser().getUserId());
        MSHttpClient.postHttp(url, req, PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp result, int type) {
                if (result.errNo == 0) {
                    // This endpoint returns no count, so -1 is passed in its place.
                    controller.praiseSuccess(type, assetId, -1);
                } else {
                    controller.praiseFail(type, result.errString);
                }
            }

            @Override
            public void onFailUIThread(String error, int type, int ResponseByCode) {
                String errorString = error;
                if (ResponseByCode == 5) {
                    // Token invalid
                    EventBus.getDefault().post(new ExitEvent());
                    new LoginModel().logout();
                    errorString = "登录失效，请重新登录";
                }
                controller.praiseFail(type, errorString);
            }
        }, option);
    }

    /*
     * v4 点赞，同时完成任务
     */
    public void praiseVideo(final String assetId) {
        UserPraiseReq req = new UserPraiseReq();
        req.setAsset_id(assetId);
        req.token = UserInfo.getUser().getUserToken();
        req.user_id = UserInfo.getUser().getUserId();
        // Preference value 1 gives from_type 1. Any other value, including an unset preference,
        // gives 0.
        if (SharePreferencesUtil.getInstance().getInt("VideoDetailFromWhere", 0) == 1) {
            req.setFrom_type(1);
        } else {
            req.setFrom_type(0);
        }
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v4/user/praise", req, UserPraiseResp.class, new IUICallBack<UserPraiseResp>() {
            @Override
            public void onSuccessUIThread(UserPraiseResp result, int type) {
                // Checks run in order. A null response fails with an empty message, and missing
                // data fails with the server's errString. Only then is errNo consulted, so data is
                // never dereferenced while null.
                if (result == null) {
                    controller.praiseFail(type, "");
                    return;
                }
                if (result.data == null) {
                    controller.praiseFail(type, result.errString);
                    return;
                }
                if (result.errNo == 0) {
                    controller.praiseSuccess(type, assetId, result.data.getPraise_count());
                    // Runs after the controller is told of success, using the status and reward
                    // from the same response.
                    TaskListManager.runTaskFinish(AppConfig.getInstance().getContext(), 1, result.data.getStatus(), result.data.getReward());
                } else {
                    controller.praiseFail(type, result.errString);
                }
            }

            @Override
            public void onFailUIThread(String error, int type, int ResponseByCode) {
                String errorString = error;
                // This endpoint signals an expired login with code 13, not the 5 checked by
                // praiseOption.
                if (ResponseByCode == 13) {
                    EventBus.getDefault().post(new ExitEvent());
                    new LoginModel().logout();
                    errorString = "登录失效，请重新登录";
                }
                controller.praiseFail(type, errorString);
            }
        }, 1);
    }
}
