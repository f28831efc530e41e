/*
 * Fetches member-expiry prompts for the logged-in user and shows them as dialog activities, with
 * one flow for regular membership and one for team membership. Each static list records user ids
 * whose request is in flight or already answered. This keeps a prompt to at most one per user per
 * list for the life of the process, unless the request failed. notifyShowDialog either starts the
 * dialog at once or queues it in PenddingRunnalbeManager. closeMemberExpireInfo reports back that
 * a prompt was shown.
 */
package com.veltatix.user.account;

import android.app.Activity;
import android.content.Context;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IPenddingCheckRunnable;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.baselibrary.core.manager.PenddingRunnalbeManager;
import com.veltatix.baselibrary.core.network.ActionConstants;
import com.veltatix.home.redpaper.RedPaperDialogPenddingRunnalbe;
import com.veltatix.personal.dto.UserMemberExpireResp;
import com.veltatix.personal.dto.UserMemberExprieCloseReq;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.dto.RmtMemberExpireResp;

import java.util.ArrayList;

public class MemberExpireController {

    /**
     * Static and shared by every caller. An id is added before the request and removed only on an
     * error. After a successful reply, even one with nothing to show, the id stays and that user
     * is not asked again.
     */
    private static ArrayList<String> userIdList = new ArrayList<>(1);
    private static ArrayList<String> rmtuserIdList = new ArrayList<>(1);

    public static void getMemberExpireInfo(){
        if (!UserInfo.getUser().isLogin()) return;
        // Stops a second request for the same user while one is pending or already answered.
        if(userIdList.contains(UserInfo.getUser().getUserId()))return;
        // The id is captured now, so the dialog can later check that the same user is still logged
        // in.
        String requestUserId=UserInfo.getUser().getUserId();
        userIdList.add(requestUserId);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/member/prompt", new PublicTokenReq(), UserMemberExpireResp.class, new IUICallBack<UserMemberExpireResp>() {

            @Override
            public void onSuccessUIThread(UserMemberExpireResp userMemberExpireResp, int parentId) {
                if(userMemberExpireResp.errNo==0){
                    UserMemberExpireResp data = userMemberExpireResp.data;
                    // Only a reply with data, a coupon and prompt_type 1 leads to a dialog. The
                    // dialog activity relies on the coupon being non-null.
                    if (data == null || data.getCoupon() == null || data.getPrompt_type() != 1) return;
                    MemberExpireController.notifyShowDialog(data, requestUserId);
                }else {
                    // An errNo other than 0 or a transport failure removes the id, so the next
                    // call tries again.
                    userIdList.remove(requestUserId);
                }
            }

            @Override
            public void onFailUIThread(String failMsg, int errNo, int parentId) {
                userIdList.remove(requestUserId);
            }
        });
    }

    /**
     * Sends the close report and ignores the reply. The dialog activity calls this with type 1 and
     * the coupon id when it opens.
     */
    public static void closeMemberExpireInfo(int closeType,int couponId){
        UserMemberExprieCloseReq req = new UserMemberExprieCloseReq();
        req.setType(closeType);
        req.setId(couponId);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/member/close", req, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp publicDataResp, int parentId) {
            }

            @Override
            public void onFailUIThread(String failMsg, int errNo, int parentId) {
            }
        });
    }

    // Show the dialog right away if the running activity allows it, otherwise queue it.
    public static void notifyShowDialog(final UserMemberExpireResp userExpireInfo, final String requestUserId) {
        // The dialog is queued when there is no running activity, or the running one does not
        // implement IPenddingCheckRunnable. It is also queued when that activity disallows pending
        // runnables or PenddingRunnalbeManager accepts a level-1 runnable. It starts directly only
        // when the activity allows pending runnables and the manager refuses the runnable.
        Activity runningActivity = PublicActivityLifeCycleCallback.isRunningActivity();
        if (runningActivity != null && runningActivity instanceof IPenddingCheckRunnable){
            IPenddingCheckRunnable penddingCheckRunnable = (IPenddingCheckRunnable) runningActivity;
            if(!penddingCheckRunnable.isAllowedExecPenddingRunnable() || PenddingRunnalbeManager.isCanAddRunnable(1, penddingCheckRunnable)){
                PenddingRunnalbeManager.addRunnable(new RedPaperDialogPenddingRunnalbe() {

                    @Override
                    public void run(Context context) {
                        MemberExpireDialogActivity.start(context, userExpireInfo, requestUserId);
                    }
                });
            }else {
                MemberExpireDialogActivity.start(runningActivity, userExpireInfo, requestUserId);
            }
        }else {
            PenddingRunnalbeManager.addRunnable(new RedPaperDialogPenddingRunnalbe() {

                @Override
                public void run(Context context) {
                    MemberExpireDialogActivity.start(context, userExpireInfo, requestUserId);
                }
            });
        }

    }
    /**
     * Same decision as the overload above, but it launches RmtMemberExpireDialogActivity instead.
     */
    public static void notifyShowDialog(final RmtMemberExpireResp userExpireInfo, final String requestUserId) {
        Activity runningActivity = PublicActivityLifeCycleCallback.isRunningActivity();
        if (runningActivity != null && runningActivity instanceof IPenddingCheckRunnable){
            IPenddingCheckRunnable penddingCheckRunnable = (IPenddingCheckRunnable) runningActivity;
            if(!penddingCheckRunnable.isAllowedExecPenddingRunnable() || PenddingRunnalbeManager.isCanAddRunnable(1, penddingCheckRunnable)){
                PenddingRunnalbeManager.addRunnable(new RedPaperDialogPenddingRunnalbe() {

                    @Override
                    public void run(Context context) {
                        RmtMemberExpireDialogActivity.start(context, userExpireInfo, requestUserId);
                    }
                });
            }else {
                RmtMemberExpireDialogActivity.start(runningActivity, userExpireInfo, requestUserId);
            }
        }else {
            PenddingRunnalbeManager.addRunnable(new RedPaperDialogPenddingRunnalbe() {

                @Override
                public void run(Context context) {
                    RmtMemberExpireDialogActivity.start(context, userExpireInfo, requestUserId);
                }
            });
        }

    }

    /**
     * Same rules as getMemberExpireInfo, for the team membership: its own id list, path and
     * dialog. RmtMemberExpireDialogActivity.start decides by expires_status whether it shows.
     */
    public static void getRMtMemberExpireInfo() {
        if (!UserInfo.getUser().isLogin()) return;
        if (rmtuserIdList.contains(UserInfo.getUser().getUserId())) return;
        String requestUserId = UserInfo.getUser().getUserId();
        rmtuserIdList.add(requestUserId);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, ActionConstants.RMT_TEAM_PROMPT, new PublicTokenReq(), RmtMemberExpireResp.class, new IUICallBack<RmtMemberExpireResp>() {

            @Override
            public void onSuccessUIThread(RmtMemberExpireResp rmtMemberExpireResp, int parentId) {
                if (rmtMemberExpireResp.errNo == 0) {
                    // Null data leaves the id in rmtuserIdList, so no retry happens for that user.
                    if (rmtMemberExpireResp.data == null) return;
                    MemberExpireController.notifyShowDialog(rmtMemberExpireResp.data, requestUserId);
                } else {
                    rmtuserIdList.remove(requestUserId);
                }
            }

            @Override
            public void onFailUIThread(String failMsg, int errNo, int parentId) {
                rmtuserIdList.remove(requestUserId);
            }
        });
    }
}
