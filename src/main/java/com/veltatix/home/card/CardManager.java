/*
 * Watches activity starts and stops to detect when the app returns to the foreground, then reads
 * the clipboard for shared tags and opens the matching screen. The first clipboard item is tested
 * against three patterns in turn. A user id tag leads to a user card dialog, a second user id tag
 * leads to a personal page, and a team code tag leads to the team card. A dialog is shown at once
 * when the foreground activity allows it. Otherwise the team card is queued with
 * PenddingRunnalbeManager and runs when a later activity resumes. Each path empties or overwrites
 * the clipboard at a different point, as noted below.
 */
package com.veltatix.home.card;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Interface.IPenddingCheckRunnable;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.manager.PenddingRunnalbeManager;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.personal.dto.UserDetailReq;
import com.veltatix.personal.dto.UserDetailResp;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.MemberExpireController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardManager implements Application.ActivityLifecycleCallbacks {
    /**
     * A single instance is created at class load, and its lifecycle methods fire only after it is
     * registered with the Application.
     */
    private static CardManager mInstance = new CardManager();
    /**
     * Counts started activities minus stopped ones, so 0 means none of the app's activities is
     * started.
     */
    private int activityStartCount = 0;

    public int getActivityStartCount() {
        return activityStartCount;
    }

    private CardManager() {

    }

    public static CardManager getInstance() {
        return mInstance;
    }

    /**
     * 获取剪贴板信息
     */
    public void getDataFromClip() {
        // Only the first clip item's text is read. A null clip, an empty clip or an item without
        // text ends the check with no effect.
        ClipboardManager manager = (ClipboardManager) AppConfig.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = manager.getPrimaryClip();
        if (data != null) {
            int count = data.getItemCount();
            if (count > 0) {
                ClipData.Item item = data.getItemAt(0);
                if (item != null && item.getText() != null) {
                    String text = item.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        // The patterns are tried in a fixed order and the first match wins, so
                        // text holding several tags is handled as the first kind found.
                        String userId = parseUserIdFormClip(text);
                        if (!TextUtils.isEmpty(userId)) {
                            // The clipboard stays until notifyShowDialog shows the card or drops
                            // it, so the start and home screens can keep it for a later try.
                            getUserInfoByNet(userId, new IUICallBack<UserDetailResp>() {
                                @Override
                                public void onSuccessUIThread(UserDetailResp obj, int requestId) {
                                    // An error code or missing data still opens the card, but with
                                    // isNetFail true and no data.
                                    if (obj.errNo == 0 && obj.data != null) {
                                        notifyShowDialog(userId, false, obj.data);
                                    } else {
                                        notifyShowDialog(userId, true, null);
                                    }
                                }

                                @Override
                                public void onFailUIThread(String errString, int requestId, int errNo) {
                                    notifyShowDialog(userId, true, null);
                                }
                            });
                        } else {
                            // For the second user tag, the clipboard is overwritten before the
                            // request is sent, so this tag is handled only once.
                            String finalUserId = parseUserIdFormClip(text, "meisheuserid：#\\d+#");
                            if (!TextUtils.isEmpty(finalUserId)) {
                                manager.setPrimaryClip(manager.getPrimaryClip());
                                manager.setText(null);
                                getUserInfoByNet(finalUserId, new IUICallBack<UserDetailResp>() {
                                    @Override
                                    public void onSuccessUIThread(UserDetailResp obj, int rquestId) {
                                        if (obj.errNo == 0 && obj.data != null) {
                                            UserDetailResp resp = obj.data;
                                            // An error response or a failed request opens nothing
                                            // on this path.
                                            PersonalPageActivity.startActivity(AppConfig.getInstance().getContext(), resp.getUser_name(), finalUserId, resp.getProfile_photo_url(), resp.is_edtor(), resp.is_member(), resp.is_company_member(), true);
                                        }
                                    }

                                    @Override
                                    public void onFailUIThread(String errString, int requestId, int errNo) {

                                    }
                                });
                            } else {
                                // A team code may contain only letters and digits between the #
                                // marks.
                                String invateCode = parseRmtInfoFormClip(text);
                                if (!TextUtils.isEmpty(invateCode)) {
                                    String code = invateCode;
                                    // The dialog check runs 200 ms later. The code is already held
                                    // in the local variable code, so clearing the clipboard right
                                    // after posting does not affect it.
                                    AppMainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyRmtShowDialog(code);
                                        }
                                    }, 200);
                                    clearClipData(manager);
                                    manager.setPrimaryClip(manager.getPrimaryClip());
                                    manager.setText(null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void clearClipData(ClipboardManager manager) {
        ClipData data = ClipData.newPlainText(null, "");
        manager.setPrimaryClip(data);
    }

    /**
     * Returns the text between the first and last # of the first match, or null when there is no
     * match. Example: a match ending in ：#12345# gives 12345. The colon in the tag is the
     * full-width character, so an ASCII colon does not match.
     */
    private String parseUserIdFormClip(String text, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            System.out.println("Found value: " + matcher.group());
            String match = matcher.group();
            int start = match.indexOf("#");
            int end = match.lastIndexOf("#");
            return match.substring(start + 1, end);
        } else {
            System.out.println("NO MATCH");
        }
        return null;
    }

    private String parseUserIdFormClip(String text) {
        return parseUserIdFormClip(text, "meisheid：#" + "\\d+" + "#");
    }

    /**
     * Uses the same extraction as parseUserIdFormClip, but allows letters as well as digits; no
     * match gives null.
     */
    private String parseRmtInfoFormClip(String text) {
        String regex = "meishermtcode：#" + "[A-Za-z0-9]+" + "#";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            System.out.println("Found value: " + matcher.group());
            String match = matcher.group();
            int start = match.indexOf("#");
            int end = match.lastIndexOf("#");
            return match.substring(start + 1, end);
        } else {
            System.out.println("NO MATCH");
        }
        return null;
    }

    /**
     * Requests the details of query_user_id on behalf of the logged-in user, whose token and id
     * are read from UserInfo at call time.
     */
    private void getUserInfoByNet(String query_user_id, IUICallBack<UserDetailResp> back) {
        UserDetailReq userDetailReq = new UserDetailReq();
        userDetailReq.token = UserInfo.getUser().getUserToken();
        userDetailReq.user_id = UserInfo.getUser().getUserId();
        userDetailReq.query_user_id = query_user_id;
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,
                "/v2/user/detail",
                userDetailReq,
                UserDetailResp.class,
                back);
    }

    /**
     * Sends the same request as the private overload, with an untyped callback supplied by the
     * caller.
     */
    public void getUserInfoByNet(Context context, String query_user_id, IUICallBack back) {
        UserDetailReq userDetailReq = new UserDetailReq();
        userDetailReq.token = UserInfo.getUser().getUserToken();
        userDetailReq.user_id = UserInfo.getUser().getUserId();
        userDetailReq.query_user_id = query_user_id;
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,
                "/v2/user/detail",
                userDetailReq,
                UserDetailResp.class,
                back);
    }

    /**
     * Looks up userId and always opens UserCardActivity. On success it passes the data; on an
     * error code, missing data or a failed request it passes no data and sets the failure flag.
     */
    public void getUserInfoByNetN(Context context, String userId) {
        UserDetailReq userDetailReq = new UserDetailReq();
        userDetailReq.token = UserInfo.getUser().getUserToken();
        userDetailReq.user_id = UserInfo.getUser().getUserId();
        userDetailReq.query_user_id = userId;
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,
                "/v2/user/detail",
                userDetailReq,
                UserDetailResp.class,
                new IUICallBack<UserDetailResp>() {
                    @Override
                    public void onSuccessUIThread(UserDetailResp obj, int request) {
                        if (obj.errNo == 0 && obj.data != null) {
                            UserCardActivity.start(context, obj.data, userId, false);
                        } else {
                            UserCardActivity.start(context, null, userId, true);
                        }
                    }

                    @Override
                    public void onFailUIThread(String errString, int requestId, int errNo) {
                        UserCardActivity.start(context, null, userId, true);
                    }
                });
    }

    public boolean isFinishStart() {
        return false;
    }

    /**
     * 通知弹窗
     *
     * @param userId
     * @param isNetFail
     * @param userDetailResp
     */
    public void notifyShowDialog(String userId, boolean isNetFail, UserDetailResp userDetailResp) {
        //显示弹窗
        Activity currentAct = PublicActivityLifeCycleCallback.isRunningActivity();
        // Acts only when the foreground activity implements IPenddingCheckRunnable. With no such
        // activity, nothing is shown and the clipboard is left as it is.
        if (null != currentAct && currentAct instanceof IPenddingCheckRunnable) {
            IPenddingCheckRunnable currentRunnnalbeActivity = (IPenddingCheckRunnable) currentAct;
            // The card is shown now when the activity allows pending work and isCanAddRunnable at
            // level 2 returns false. The clipboard is emptied first, so the next foreground check
            // finds empty text and skips it.
            if (currentRunnnalbeActivity.isAllowedExecPenddingRunnable()
                    && !PenddingRunnalbeManager.isCanAddRunnable(2, currentRunnnalbeActivity)) {
                //显示弹窗
                //清空剪贴板
                ClipboardManager manager = (ClipboardManager) AppConfig.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clearClipData(manager);
                UserCardActivity.start(currentAct, userDetailResp, userId, isNetFail);
            } else if (!"com.ms.app.activity.MainNewActivity".equals(currentAct.getClass().getName())
                    && !"com.veltatix.start.StartActivityNew".equals(currentAct.getClass().getName())) {
                //首页和启动页保留剪贴板数据，其他页面清空剪贴板
                ClipboardManager manager = (ClipboardManager) AppConfig.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clearClipData(manager);
            }
        }
    }

    /**
     * Runs the same check as notifyShowDialog, but when showing is not allowed the code is queued
     * rather than dropped. With no qualifying foreground activity nothing happens, and
     * getDataFromClip has already cleared the clipboard by then.
     */
    private void notifyRmtShowDialog(String rmtCode) {
        //显示弹窗
        Activity currentAct = PublicActivityLifeCycleCallback.isRunningActivity();
        if (null != currentAct && currentAct instanceof IPenddingCheckRunnable) {
            IPenddingCheckRunnable currentRunnnalbeActivity = (IPenddingCheckRunnable) currentAct;
            if (currentRunnnalbeActivity.isAllowedExecPenddingRunnable()
                    && !PenddingRunnalbeManager.isCanAddRunnable(2, currentRunnnalbeActivity)) {
                //显示弹窗
                RmtCardActivity.start(currentAct, rmtCode);
            } else {
                //进入存放队列
                {
                    addUserCardPenddingList(rmtCode);
                }
            }
        }
    }

    private void addUserCardPenddingList(String rmtCode) {
        // The queued task reports priority 2 and opens RmtCardActivity when the manager runs it.
        PenddingRunnalbeManager.addRunnable(new CardDialogPenddingRunnalbe(rmtCode));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: returning from the background moves the count from 0 to 1 and triggers the work
        // below. Switching between two app screens goes from 1 to 2 and then back to 1 by a stop,
        // so the increment never lands on 1 in that case.
        activityStartCount++;
        if (activityStartCount == 1) {
            //运行到这里证明app回到前台
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getDataFromClip();
                }
            }, 1000);
            // The member expiry lookups start at once, while the clipboard read is posted to run
            // 1000 ms later.
            MemberExpireController.getMemberExpireInfo();
            MemberExpireController.getRMtMemberExpireInfo();
        }
    }

    /**
     * Every resumed activity gives queued tasks a chance to run, which is how a deferred team card
     * appears later.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        //执行等待中的任务
        PenddingRunnalbeManager.notifyExecPenddingRunnalbe(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Paired with onActivityStarted, and nothing else here resets the count.
        activityStartCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
