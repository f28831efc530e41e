package com.veltatix.user.tasklist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Interface.IPenddingCheckRunnable;
import com.veltatix.baselibrary.core.Interface.IPenddingRunnable;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.manager.PenddingRunnalbeManager;
import com.veltatix.home.card.CardManager;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.vitality.FinishTaskResp;
import com.veltatix.widget.MSWebPageActivity;

/**
 * 任务管理类，处理任务页面跳转及任务完成提示
 */
public class TaskListManager {
    // 关注
    public static final int Task_Type_Follow = 0;
    // 点赞
    public static final int Task_Type_Parise = 1;
    // 评论
    public static final int Task_Type_Comment = 2;
    // 分享
    public static final int Task_Type_Share = 3;
    // 发布视频(投稿)
    public static final int Task_Type_Publish = 4;
    // 完善个人资料
    public static final int Task_Type_PersonalInfo = 5;
    // 打赏
    public static final int Task_Type_Tip = 6;
    // 累计在线
    public static final int Task_Type_Online = 7;
    // 视频观看
    public static final int Task_Type_WatchVideo = 8;
    /**
     * Indexed directly by the Task_Type constants, so the order must stay in step with values 0 to
     * 8.
     */
    private static final String[] TASK_NAMES = new String[]{"关注", "点赞", "评论", "分享", "发布视频", "完善个人资料", "打赏", "累计在线", "观看视频"};

    /**
     * Without a network it shows a toast and stops; a logged-out user is sent to login instead of
     * the page.
     */
    public static void goToTaskWebActivity(Context context) {
        boolean isConnection = NetStateUtil.hasNetWorkConnection(context);
        if (!isConnection) {
            ToastUtil.showToast("哎呀 , 网络不太好~");
            return;
        }
        if (UserInfo.getUser().isLogin()) {
            String url;
            String mBaseurl;
            // 测试环境
            if (AppConfig.getInstance().getString("baseurl").startsWith("http://test.")) {
                mBaseurl = "http://test.m.videoapp.example";
                url = mBaseurl + "/taskForAppNew/v6/index.html";
            } else {
                mBaseurl = "https://m.videoapp.example";
                url = mBaseurl + "/taskForAppNew/v7/index.html";
            }
            // The web page gets the user's id and token as plain query parameters.
            url += "?userId=" + UserInfo.getUser().getUserId() + "&token=" + UserInfo.getUser().getUserToken();
            MSWebPageActivity.actionStart(context, url);
        } else {
            // 未登录的话进行登录
            AKeyToLoginManager.getInstance().startLogin(context);
        }
    }

    /**
     * Same flow as goToTaskWebActivity but opens the store page and adds BuriedPointType=9 to the
     * query.
     */
    public static void gotoShoppingWebActivity(Context context){
        boolean isConnection = NetStateUtil.hasNetWorkConnection(context);
        if (!isConnection) {
            ToastUtil.showToast("哎呀 , 网络不太好~");
            return;
        }
        if (UserInfo.getUser().isLogin()) {
            String url;
            String mBaseurl;
            // 测试环境
            if (AppConfig.getInstance().getString("baseurl").startsWith("http://test.")) {
                mBaseurl = "http://test.m.videoapp.example";
                url = mBaseurl + "/taskForAppNew/v6/storeIndex.html";
            } else {
                mBaseurl = "https://m.videoapp.example";
                url = mBaseurl + "/taskForAppNew/v7/storeIndex.html";
            }
            url += "?userId=" + UserInfo.getUser().getUserId() + "&token=" + UserInfo.getUser().getUserToken() + "&BuriedPointType=9";
            MSWebPageActivity.actionStart(context, url);
        } else {
            // 未登录的话进行登录
            AKeyToLoginManager.getInstance().startLogin(context);
        }
    }

    /**
     * Unlike the two methods above, this checks neither network nor login. Its test host has no
     * "test." prefix and the page path does not depend on a version.
     */
    public static void goToImTaskWebActivity(Context context) {
        String url;
        String mBaseurl;
        // 测试环境
        if (AppConfig.getInstance().getString("baseurl").startsWith("http://test.")) {
            mBaseurl = "http://m.videoapp.example";
            url = mBaseurl + "/taskForApp_test/index.html";
        } else {
            mBaseurl = "https://m.videoapp.example";
            url = mBaseurl + "/taskForApp/index.html";
        }
        url += "?userId=" + UserInfo.getUser().getUserId() + "&token=" + UserInfo.getUser().getUserToken();
        MSWebPageActivity.actionStart(context, url);
    }

    public static void showTaskToastNew(Context context, int task_type, int scroe) {
        // An empty tip makes the popup fall back to the default points sentence.
        showTaskToastNew(context, task_type, scroe, "");
    }

    /**
     * 新版任务完成提示框
     *
     * @param context
     * @param task_type
     * @param scroe
     * @param tip
     */
    public static void showTaskToastNew(Context context, int task_type, int scroe, String tip) {
        Toast toast = new Toast(context);
        View layout = LayoutInflater.from(AppConfig.getInstance().getContext()).inflate(R.layout.view_task_toast, null);
        TextView task_des_tv = (TextView) layout.findViewById(R.id.task_des_tv);
        TextView task_score_tv = (TextView) layout.findViewById(R.id.task_score_tv);
        // task_type indexes TASK_NAMES with no range check, so a value outside 0 to 8 throws
        // ArrayIndexOutOfBoundsException.
        task_des_tv.setText("完成" + TASK_NAMES[task_type] + "任务");
        String tooast = "";
        // TextUtils.isEmpty treats null and "" alike, so either gives "您获得N积分" (you got N points).
        if (TextUtils.isEmpty(tip)) {
            tooast = "您获得" + scroe + "积分";
        } else {
            tooast = tip;
        }
        SpannableString spannableString = new SpannableString(tooast);
        // The first three characters are white and the rest red. With score 20 the text "您获得20积分"
        // gets a white "您获得" and a red "20积分". A custom tip must be at least three characters,
        // because the spans assume index 3 exists.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffffff")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置指定位置文字的颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF15A4A")), 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置指定位置文字的颜色
        task_score_tv.setText(spannableString);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * 任务完成奖励不为0时会提示
     *
     * @param context
     * @param taskKey
     * @param resp
     */

    public static void runTaskFinish(Context context, final String taskKey, FinishTaskResp resp) {
        // Only five keys are mapped; any other key, including follow, praise and comment, leaves
        // 0, which is Task_Type_Follow.
        int taskType = 0;
        if (TaskListModel.share.equals(taskKey)) {
            taskType = Task_Type_Share;
        } else if (TaskListModel.release_video.equals(taskKey)) {
            taskType = Task_Type_Publish;
        } else if (TaskListModel.tip.equals(taskKey)) {
            taskType = Task_Type_Tip;
        } else if (TaskListModel.online.equals(taskKey)) {
            taskType = Task_Type_Online;
        } else if (TaskListModel.watch_video.equals(taskKey)) {
            taskType = Task_Type_WatchVideo;
        }
        // No popup unless the reply exists, has status 1 and holds at least one reward.
        if (resp == null || resp.getStatus() != 1 || resp.getRewards() == null || resp.getRewards().length <= 0) {
            return;
        }
        // The popup shows the sum of all rewards; for example {5, 10} shows 15.
        int score = 0, rewards[] = resp.getRewards();
        for (int i = 0; i < rewards.length; i++) {
            score += rewards[i];
        }
        IPenddingCheckRunnable iPenddingCheckRunnable = null;
        // Only a foreground activity that implements IPenddingCheckRunnable can allow the popup to
        // show immediately.
        Activity activity = PublicActivityLifeCycleCallback.isRunningActivity();
        if (activity != null && activity instanceof IPenddingCheckRunnable) {
            iPenddingCheckRunnable = (IPenddingCheckRunnable) activity;
        }
        // Shows at once only when CardManager has counted at least one start and that activity
        // allows pending work. Otherwise the popup is queued for the pending-runnable manager to
        // run later.
        if (CardManager.getInstance().getActivityStartCount() > 0 && iPenddingCheckRunnable != null && iPenddingCheckRunnable.isAllowedExecPenddingRunnable()) {
            showTaskToastNew(context, taskType, score);
        } else {
            // Captured now so that a queued popup is dropped if a different user is logged in when
            // it finally runs.
            final String reqUserId = UserInfo.getUser().getUserId();
            final int tempTaskType = taskType;
            final int scr = score;
            PenddingRunnalbeManager.addRunnable(new IPenddingRunnable() {

                @Override
                public void run(final Context context) {
                    // When the queued task runs, it waits a further 300 ms on the main handler
                    // before showing the popup.
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Covers a null id at queue time: since reqUserId is null, this is
                            // true only when the current id is also null.
                            if (reqUserId == null && reqUserId == UserInfo.getUser().getUserId()) {
                                showTaskToastNew(context, tempTaskType, scr);
                            } else if (reqUserId != null && reqUserId.equals(UserInfo.getUser().getUserId())) {
                                showTaskToastNew(context, tempTaskType, scr);
                            }
                        }
                    }, 300);
                }

                @Override
                public int getExecPriority() {
                    // Returns the largest int value as this task's execution priority.
                    return Integer.MAX_VALUE;
                }
            });
        }

    }

    /**
     * A null reply is ignored; otherwise its status and rewards are passed to the array overload.
     */
    public static void runTaskFinish(Context context, int task_type, FinishTaskResp resp) {
        if (resp != null) {
            runTaskFinish(context,task_type,resp.getStatus(),resp.getRewards());
        }
    }

    /**
     * Shows the popup immediately with the summed rewards, without the foreground check or
     * queueing that the taskKey overload uses.
     */
    public static void runTaskFinish(final Context context, int task_type, int status, int[]  rewards) {
        if (status == 1 && rewards != null && rewards.length > 0) {
            int score = 0;
            for (int i = 0; i < rewards.length; i++) {
                score += rewards[i];
            }
            showTaskToastNew(context, task_type, score);
        }
    }

    /**
     * Here rewards is one total that must be above zero, and task_type is given directly instead
     * of being derived from a key.
     */
    public static void runTaskFinish(final Context context, final int task_type, int status, final int rewards) {
        if (status == 1 && rewards > 0) {
            //若是关注，2秒后弹框
            if (task_type == TaskListManager.Task_Type_Follow) {
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTaskToastNew(context, task_type, rewards);
                    }
                }, 2000);
            } else {
                showTaskToastNew(context, task_type, rewards);
            }
        }
    }

}
