/*
 * Shows the cancelled-logout notice dialog when the signed-in user's cancellation status is
 * exactly 2.
 */
package com.veltatix.user.account;

import android.app.Activity;

import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.user.UserInfo;

public class AccountLogoutController {
    /**
     * 如果用户在提交注销申请的7天内，又重新登录了，弹出弹窗，提示其注销申请已取消
     */
    public static void notifyShowDialog() {
        if (UserInfo.getUser().getCancellation_status() != 2) {
            return;
        }
        // When no running activity is available to launch from, the notice is simply not shown.
        Activity runningActivity = PublicActivityLifeCycleCallback.isRunningActivity();
        if (runningActivity != null) {
            AccountLogoutDialogActivity.start(runningActivity);
        }
    }
}
