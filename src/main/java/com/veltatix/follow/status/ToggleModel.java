/*
 * Sends a follow or unfollow request and turns the reply into a ToggleResp for the
 * IToggleCallBack. A follow also logs analytics first and, on success, removes the user from
 * ContactDbHelper's contacts. errNo 15 on either callback posts a RelationshipEvent, and a set
 * callback gets exactly one toggle or fail per request.
 */
package com.veltatix.follow.status;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.follow.event.RelationshipEvent;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.home.follow.db.ContactDbHelper;
import com.veltatix.user.login.LoginModel;
import com.veltatix.user.tasklist.TaskListManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ToggleModel {

    IToggleCallBack callBack;

    /**
     * The reply goes to whichever callback is set when it arrives, not when the request was sent.
     */
    public void setCallBack(IToggleCallBack callBack) {
        this.callBack = callBack;
    }

    public ToggleModel(IToggleCallBack callBack) {
        this.callBack = callBack;
    }

    public void toggleUser(UserFollowReq req,String nickname) {
        // Analytics are recorded only for follows (is_follow 1), before the network call, so they
        // are sent even if the request then fails.
        if (req.is_follow == 1) {
            Map<String, Object> propertyMap = new HashMap<>();
            propertyMap.put(AnalysysConfigUtils.ID,req.follow_user_id);
            propertyMap.put(AnalysysConfigUtils.nickname, nickname);
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.Attention01, propertyMap);
        }
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v4/user/follow", req, ToggleRealResp.class, new IUICallBack<ToggleRealResp>() {

            @Override
            public void onSuccessUIThread(ToggleRealResp resp, int requestType) {
                // A reply passes when it has data or errNo is 15; a null reply, or one with
                // neither, goes to fail.
                if (resp != null && (resp.data != null || resp.errNo == 15)) {
                    // errNo 15 tells other screens the relationship to follow_user_id is now 1,
                    // whether or not data came back.
                    if (resp.errNo == 15) {
                        RelationshipEvent event = new RelationshipEvent();
                        event.setUser_id(req.follow_user_id);
                        event.setRelationship(1);
                        EventBus.getDefault().post(event);
                    }
                    // errNo 15 may come without data
                    if (resp.data == null) {
                        if (callBack != null) {
                            callBack.fail();
                        }
                        return;
                    }
                    ToggleResp toggleResp = new ToggleResp();
                    toggleResp.fansCount = resp.data.fans_count;
                    toggleResp.followCount = resp.data.follow_count;
                    toggleResp.relationship = resp.data.relationship;
                    if (callBack != null) {
                        callBack.toggle(toggleResp, req.follow_user_id);
                    }
                    // Only a follow removes the user from the contact store; an unfollow leaves
                    // it.
                    if(req.is_follow == 1){
                        ContactDbHelper.getInstance().deleteContact(req.follow_user_id);
                    }
                    // Reports task progress with the status and reward from the reply's data, even
                    // when no callback is set.
                    TaskListManager.runTaskFinish(AppConfig.getInstance().getContext(), 0, resp.data.getStatus(), resp.data.getReward());
                } else {
                    if (callBack != null) {
                        callBack.fail();
                    }
                }
            }

            @Override
            public void onFailUIThread(String errString, int requestType, int errCode) {
                // errCode 13 shows a re-login toast, posts ExitEvent and logs out, then still
                // falls through to callBack.fail.
                if (errCode == 13) {
                    ToastUtils.showShort("登录失效，请重新登录");
                    EventBus.getDefault().post(new ExitEvent());
                    new LoginModel().logout();
                }
                // Mirrors the errNo 15 handling on the success path, so the event is posted on
                // either route.
                if (errCode == 15) {
                    RelationshipEvent event = new RelationshipEvent();
                    event.setUser_id(req.follow_user_id);
                    event.setRelationship(1);
                    EventBus.getDefault().post(event);
                }
                if (callBack != null) {
                    callBack.fail();
                }
            }
        });
    }
}
