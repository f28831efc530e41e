/*
 * Decides whether to prompt a logged-in user to bind a phone number, and when. It acts only for a
 * logged-in user with an empty cellphone number and with the "ropotLogin" preference unset. The
 * notice page opens at once if the foreground activity accepts pending work at a priority below 4.
 * Otherwise a priority-4 job is queued in PenddingRunnalbeManager, and that job checks login and
 * number again when it runs.
 */
package com.veltatix.user.phonebind;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.Interface.IPenddingCheckRunnable;
import com.veltatix.baselibrary.core.Interface.IPenddingRunnable;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.manager.PenddingRunnalbeManager;
import com.veltatix.user.UserInfo;
import com.veltatix.util.SharePreferencesUtil;

public class PhoneBindManager {

    /**
     * Nested checks, so the method does nothing when the user is logged out, already has a number,
     * or has the "ropotLogin" flag set. A missing flag reads as false.
     */
    public static void showNotifyBindPage() {
        if (UserInfo.getUser().isLogin()) {
            if (TextUtils.isEmpty(UserInfo.getUser().getUserInfo().cellphone_number)) {
                if(!SharePreferencesUtil.getInstance().getBoolean("ropotLogin",false)){
                    // A null activity, or one that does not implement IPenddingCheckRunnable,
                    // falls through to the queued path in the outer else.
                    Activity activity = PublicActivityLifeCycleCallback.isRunningActivity();
                    if (activity != null && activity instanceof IPenddingCheckRunnable) {
                        IPenddingCheckRunnable ipenddingCheckRunnable = (IPenddingCheckRunnable) activity;
                        // The activity must both allow pending work and report a priority under 4.
                        // For example, priority 3 with permission opens the page now. Priority 4,
                        // or any priority without permission, queues the job instead.
                        if (ipenddingCheckRunnable.isAllowedExecPenddingRunnable()
                                && ipenddingCheckRunnable.getExecPriority() < 4) {
                            //弹框提示绑定手机，弹出页面
                            PhoneBindNotifyActivity.startActivity(activity);
                        } else {
                            // The state may change before the queue runs this, so login and number
                            // are checked again here. The context is cast to Activity, so the
                            // manager must hand in an Activity. The ropotLogin flag is not read
                            // again.
                            PenddingRunnalbeManager.addRunnable(new IPenddingRunnable() {
                                @Override
                                public void run(Context context) {
                                    if (UserInfo.getUser().isLogin()) {
                                        if (TextUtils.isEmpty(UserInfo.getUser().getUserInfo().cellphone_number)) {
                                            //弹框提示绑定手机，弹出页面
                                            PhoneBindNotifyActivity.startActivity((Activity) context);
                                        }
                                    }
                                }

                                @Override
                                public int getExecPriority() {
                                    // Same priority as the threshold in the check above, so this
                                    // job is not outranked by that direct-open rule.
                                    return 4;
                                }
                            });

                        }
                    } else {
                        // Same deferred job as in the inner else, used when no suitable foreground
                        // activity is available.
                        PenddingRunnalbeManager.addRunnable(new IPenddingRunnable() {
                            @Override
                            public void run(Context context) {
                                if (UserInfo.getUser().isLogin()) {
                                    if (TextUtils.isEmpty(UserInfo.getUser().getUserInfo().cellphone_number)) {
                                        //弹框提示绑定手机，弹出页面
                                        PhoneBindNotifyActivity.startActivity((Activity) context);
                                    }
                                }
                            }

                            @Override
                            public int getExecPriority() {
                                return 4;
                            }
                        });
                    }
                }
            }
        }
    }
}
