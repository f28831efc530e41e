/*
 * Drives the red-envelope flow against the server. showDialog fetches which prompt to show and
 * hands it to RedPaperDialogActivity, getRedPaper opens an envelope and hands the result to
 * RedPaperGetDialogActivity, and closeDialog reports a dismissed prompt. Replies are used only if
 * the user id carried by the request still matches the current user. A dialog is queued with
 * PenddingRunnalbeManager when the foreground activity accepts a priority-1 task, and is started
 * at once otherwise. The public int codes are shared with the dialog activities to pick layouts
 * and close reasons.
 */
package com.veltatix.home.redpaper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IPenddingCheckRunnable;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.manager.PenddingRunnalbeManager;
import com.veltatix.umengpush.JGPush;
import com.veltatix.user.UserInfo;
import com.veltatix.user.phonebind.PhoneBindActivity;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SharePreferencesUtil;

public class RedPaperManager {
    /**
     * 未登陆
     */
    public static int RedPaper_Stauts_NoLogin = 0;
    /**
     * 只是登录状态下
     */
    public static int RedPaper_Stauts_Login = 1;
    /**
     * 签到状态
     */
    public static int RedPaper_Stauts_Login_Sign = 2;
    public static int RedPaper_Stauts_Login_Sign_Show = 3;
    /**
     * 任务状态
     */
    public static int RedPaper_Stauts_Login_Task = 4;
    /**
     * vip优惠弹窗
     */
    public static int RedPaper_Status_Member_Discount = 5;
    /**
     * vip补贴弹窗
     */
    public static int RedPaper_Status_Member_Subsidy = 6;
    /**
     * Close reasons, sent as the type of closeDialog; the shown code only sends
     * RedPaper_Close_Login.
     */
    public static int RedPaper_Close_NoLogin = 1;
    public static int RedPaper_Close_Login = 2;
    public static int RedPaper_Close_SevenDays_Login = 3;

    /**
     * Sends a user who has no phone number to phone binding once per user id, as tracked by the
     * "red_paper_"+userId flag. The flag is set before PhoneBindActivity starts, and nothing
     * happens for a non-Activity context.
     */
    public static void showDialogCheckUserBind(Context context) {
        if (TextUtils.isEmpty(UserInfo.getUser().getUserInfo().cellphone_number)) {
            if (context instanceof Activity) {
                if (!SharePreferencesUtil.getInstance().getBoolean("red_paper_" + UserInfo.getUser().getUserInfo().userId)) {
                    SharePreferencesUtil.getInstance().putBoolean("red_paper_" + UserInfo.getUser().getUserInfo().userId, true);
                    PhoneBindActivity.startActivityRedPaper((Activity) context, true);
                }
            }
        }
    }

    private static void getRedPaperByNet(Context context) {
        RedPaperTipsReq req = new RedPaperTipsReq();
        req.setDevice_id(JGPush.getInstance().getPushId(AppConfig.getInstance().getContext()));
        // The user id captured now is compared with the current user when the reply arrives. A
        // reply for an account that logged out or switched in the meantime is dropped, and two
        // null ids also count as a match.
        String reqUserId = req.user_id;
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v3/redenvelope/prompt", req, RedPaperTipsResp.class, new IUICallBack<RedPaperTipsResp>() {


            @Override
            public void onSuccessUIThread(RedPaperTipsResp resp, int code) {
                if (reqUserId == null && reqUserId == UserInfo.getUser().getUserId()) {
                    dealRedPaperTips(context, resp.data, reqUserId);
                } else if (reqUserId != null && reqUserId.equals(UserInfo.getUser().getUserId())) {
                    dealRedPaperTips(context, resp.data, reqUserId);
                }
            }

            // A failed prompt request shows nothing.
            @Override
            public void onFailUIThread(String msg, int type, int code) {

            }
        });
    }

    private static void dealRedPaperTips(Context context, RedPaperTipsResp result, String reqUserId) {
        if (result == null) {
            return;
        }
        // prompt_type 0 means no prompt. RedPaperDialogActivity.start further filters the other
        // values by login state.
        if (result.getPrompt_type() == 0) {
            //暂无
        } else {
            Activity runningActivity = PublicActivityLifeCycleCallback.isRunningActivity();
            // If the foreground activity can take a priority-1 pending task, the dialog is queued
            // instead of starting at once. The queued run repeats the user check, since the
            // account may change before it executes, and it uses the context it is run with.
            if (runningActivity != null && runningActivity instanceof IPenddingCheckRunnable
                    && PenddingRunnalbeManager.isCanAddRunnable(1, (IPenddingCheckRunnable) runningActivity)) {
                PenddingRunnalbeManager.addRunnable(new RedPaperDialogPenddingRunnalbe() {
                    @Override
                    public void run(Context context) {
                        if (reqUserId == null && reqUserId == UserInfo.getUser().getUserId()) {
                            RedPaperDialogActivity.start(context, result);
                        } else if (reqUserId != null && reqUserId.equals(UserInfo.getUser().getUserId())) {
                            RedPaperDialogActivity.start(context, result);
                        }
                    }
                });
            } else {
                // With no such activity, or when the queue refuses, the dialog starts now with the
                // caller's context.
                RedPaperDialogActivity.start(context, result);
            }
        }
    }

    public static void closeDialog(int type) {
        closeDialog(type, 0);
    }

    /**
     * disablePrompt is 0 when the one-argument overload is used. The reply and any failure are
     * ignored.
     */
    public static void closeDialog(int type, int disablePrompt) {
        RedPaperCloseReq req = new RedPaperCloseReq();
        req.setDisable_prompt(disablePrompt);
        req.setDevice_id(JGPush.getInstance().getPushId(AppConfig.getInstance().getContext()));
        req.setType(type);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v3/redenvelope/close", req, PublicDataResp.class, new IUICallBack<PublicDataResp>() {


            @Override
            public void onSuccessUIThread(PublicDataResp publicDataResp, int code) {

            }

            @Override
            public void onFailUIThread(String msg, int type, int code) {

            }
        });
    }

    public static void getRedPaper(Context context) {
        // The application context outlives the caller, which may already be finishing, and it is
        // the context the result dialog is later started with.
        Context appContext = context.getApplicationContext();
        RedPaperOpenReq req = new RedPaperOpenReq();
        req.setDevice_id(JGPush.getInstance().getPushId(context));
        req.setApp_version(NvDeviceInfoUtils.getPackageVersionName());
        // Brand and model are joined by an underscore, e.g. BRAND "acme" and MODEL "X1" give
        // "acme_X1".
        req.setDevice_model(Build.BRAND + "_" + Build.MODEL);
        req.setDevice_version(Build.VERSION.RELEASE);
        String reqUserId = req.user_id;
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v3/redenvelope/open", req, RedPaperOpenResp.class, new IUICallBack<RedPaperOpenResp>() {

            @Override
            public void onSuccessUIThread(RedPaperOpenResp resp, int code) {
                // Replies without data are ignored; otherwise the same user check as for prompts
                // applies.
                if (resp != null && resp.data != null) {
                    if (reqUserId == null && reqUserId == UserInfo.getUser().getUserId()) {
                        dealRedPaperOpen(appContext, resp.data, reqUserId);
                    } else if (reqUserId != null && reqUserId.equals(UserInfo.getUser().getUserId())) {
                        dealRedPaperOpen(appContext, resp.data, reqUserId);
                    }
                }
            }

            @Override
            public void onFailUIThread(String msg, int type, int code) {
                // A failure shows the message it came with as a short toast.
                ToastUtils.showShort(msg);
            }
        });
    }

    private static void dealRedPaperOpen(Context context, RedPaperOpenResp result, String reqUserId) {
        // prompt_type 0 means the feature is off, and the toast says "红包功能未开启" (red envelope
        // feature not enabled). Other values show the result dialog, queued or at once, as in
        // dealRedPaperTips.
        if (result.getPrompt_type() == 0) {
            ToastUtils.showShort("红包功能未开启");
        } else {
            Activity runningActivity = PublicActivityLifeCycleCallback.isRunningActivity();
            if (runningActivity != null && runningActivity instanceof IPenddingCheckRunnable
                    && PenddingRunnalbeManager.isCanAddRunnable(1, (IPenddingCheckRunnable) runningActivity)) {
                PenddingRunnalbeManager.addRunnable(new RedPaperDialogPenddingRunnalbe() {
                    @Override
                    public void run(Context context) {
                        if (reqUserId == null && reqUserId == UserInfo.getUser().getUserId()) {
                            RedPaperGetDialogActivity.start(context, result);
                        } else if (reqUserId != null && reqUserId.equals(UserInfo.getUser().getUserId())) {
                            RedPaperGetDialogActivity.start(context, result);
                        }
                    }
                });
            } else {
                RedPaperGetDialogActivity.start(context, result);
            }
        }
    }

    /**
     * Asks the server which red paper prompt to show now; the prompt's dialog follows its reply.
     */
    public static void showDialog(Context context) {
        getRedPaperByNet(context);
    }
}
