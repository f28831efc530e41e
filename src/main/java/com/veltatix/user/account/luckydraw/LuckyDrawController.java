/*
 * Drives the lucky-draw feature. It queries the server for the current user's lottery state, shows
 * or hides the home-screen entrance through a single static IShowHomeLocation listener, and asks
 * for the lucky-draw dialog at most once per day. It also reports a share back to the server.
 * Last-shown time and user id live in SharedPreferences and are written by
 * LuckyDrawDialogActivity.start. notifyShowDialog either launches the dialog at once or queues it
 * in PenddingRunnalbeManager with priority 3, which is the level the dialog activity uses.
 */
package com.veltatix.user.account.luckydraw;

import android.app.Activity;
import android.content.Context;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IPenddingCheckRunnable;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.baselibrary.core.manager.PenddingRunnalbeManager;
import com.veltatix.home.redpaper.RedPaperDialogPenddingRunnalbe;
import com.veltatix.share.RefreshJsDataEvent;
import com.veltatix.user.UserInfo;
import com.veltatix.user.phonebind.PhoneBindUtils;
import com.veltatix.util.SharePreferencesUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LuckyDrawController {


    /**
     * Only one listener is held at a time, and each set call replaces it. It may be null, so every
     * use of it is null-checked.
     */
    private static IShowHomeLocation mIShowHomeLocation;
    public static void setmIShowHomeLocation(IShowHomeLocation iShowHomeLocation){
        mIShowHomeLocation = iShowHomeLocation;
    }

    /**
     * SharedPreferences keys. Both values are written only by LuckyDrawDialogActivity.start when
     * the dialog actually launches.
     */
    private final static String MS_LUCKYDRAW_DIALOG_TIME = "ms_luckydraw_dialog_time";     // 弹窗展示的时间
    private static final String MS_LUCKYDRAW_DIALOG_USERID = "ms_luckydraw_dialog_userId";  // 弹窗展示对应的用户id


    /**
     *  解决同一个用户抽抽乐反复回调
     */
    private static ArrayList<String> userIdList = new ArrayList<>(1);
    /**
     * Skips the call while a request for the same user id is still pending. The id is removed
     * again in both callbacks, so a request that never calls back blocks further requests for that
     * user. The server's state decides the entrance; the daily check only gates the dialog.
     */
    public static void getLuckyDrawInfo() {
        if(userIdList.contains(UserInfo.getUser().getUserId())){
            return;
        }
        PublicTokenBaseReq req = new PublicTokenBaseReq();
        final String requestUserId = UserInfo.getUser().getUserId();
        userIdList.add(requestUserId);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/lottery/getlotterystate", req, LuckyDrawResp.class, new IUICallBack<LuckyDrawResp>() {
            @Override
            public void onSuccessUIThread(LuckyDrawResp luckyDrawResp, int i) {
                userIdList.remove(requestUserId); //抽抽乐返回，设置可同时请求
                // A non-zero errNo from the server is handled like a failure: the entrance is
                // hidden.
                if (luckyDrawResp.errNo != 0) {
                             if(mIShowHomeLocation != null){
                                 mIShowHomeLocation.showHomeLocation(false);
                             }
                } else {
                    LuckyDrawResp data = luckyDrawResp.data;
                    if (data != null && data.isState()) {
                        //每日展示一次
                        if(!PhoneBindUtils.getInstance().isToday(getShowDialogTime())){
                            notifyShowDialog(requestUserId);
                        }
                        if(mIShowHomeLocation != null){
                            mIShowHomeLocation.showHomeLocation(true);
                        }
                    } else {
                        if(mIShowHomeLocation != null){
                            mIShowHomeLocation.showHomeLocation(false);
                        }
                    }

                }
            }

            @Override
            public void onFailUIThread(String s, int i, int i1) {
                userIdList.remove(requestUserId);  //抽抽乐返回，设置可同时请求
                if(mIShowHomeLocation != null){
                    mIShowHomeLocation.showHomeLocation(false);
                }
            }
        });
    }

    /**
     * Tells the server the user shared. When the reply's state is true, a RefreshJsDataEvent is
     * posted on the default EventBus so subscribers can reload. A null reply, null data or a
     * failure does nothing.
     */
    public static void addNumberByShare() {
        PublicTokenReq req = new PublicTokenReq();
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/lottery/addnumberbyshare", req, LuckyDarwAddNumberByShare.class, new IUICallBack<LuckyDarwAddNumberByShare>() {
            @Override
            public void onSuccessUIThread(LuckyDarwAddNumberByShare luckyDarwAddNumberByShare, int i) {
                if(luckyDarwAddNumberByShare == null){
                    return;
                }
                if(luckyDarwAddNumberByShare.data == null){
                    return;
                }
                if(luckyDarwAddNumberByShare.data.isState()){
                    final RefreshJsDataEvent refreshJsDataEvent = new RefreshJsDataEvent();
                    EventBus.getDefault().post(refreshJsDataEvent);
                }
            }

            @Override
            public void onFailUIThread(String s, int i, int i1) {

            }
        });
    }




    /**
     * 得到弹窗展示的时间
     * @return  得到弹窗展示的时间
     */
    public static long getShowDialogTime(){
        // Returns 0 when the dialog has never been shown.
        return  SharePreferencesUtil.getInstance().getLong(MS_LUCKYDRAW_DIALOG_TIME,0);
    }

    /**
     * 设置弹窗展示的时间
     * @param showTime  把弹窗展示的时间保存
     */
    public static void setShowDialogTime(long showTime){
        SharePreferencesUtil.getInstance().putLong(MS_LUCKYDRAW_DIALOG_TIME,showTime);
    }

    /**
     * 获取弹窗对应的用户id
     * @return 弹窗对应的用户id
     */
    public static String getShowDialogUserID(){
        // Returns an empty string when no user id has been saved.
        return SharePreferencesUtil.getInstance().getString(MS_LUCKYDRAW_DIALOG_USERID,"");
    }

    /**
     * 设置弹窗对应的用户id
     * @param userId 弹窗对应的用户id
     */
    public static void setShowDialogUserId(String userId){
        SharePreferencesUtil.getInstance().putString(MS_LUCKYDRAW_DIALOG_USERID,userId);
    }

    /**
     * Only one path starts the dialog at once: the running activity implements
     * IPenddingCheckRunnable, allows pending runnables, and isCanAddRunnable(3, …) returns false.
     * That path uses the application context. Every other case queues a priority-3 runnable. A
     * queued runnable still goes through start, which does nothing if the logged-in user has
     * changed since the request.
     */
    public static void notifyShowDialog(final String requestUserId){
        //  红包的通用策略
        Activity runningActivity = PublicActivityLifeCycleCallback.isRunningActivity();
        if (runningActivity != null) {
            if (runningActivity instanceof IPenddingCheckRunnable) {
                IPenddingCheckRunnable runnable = (IPenddingCheckRunnable) runningActivity;
                if (runnable.isAllowedExecPenddingRunnable()) {
                    if (!PenddingRunnalbeManager.isCanAddRunnable(3, runnable)) {
                        // start sets FLAG_ACTIVITY_NEW_TASK, which Android needs when an activity
                        // is started from a non-activity context like this one.
                        LuckyDrawDialogActivity.start(AppConfig.getInstance().getContext(), requestUserId);
                    } else {
                        PenddingRunnalbeManager.addRunnable(new RedPaperDialogPenddingRunnalbe() {
                            @Override
                            public void run(Context context) {
                                LuckyDrawDialogActivity.start(context, requestUserId);
                            }

                            @Override
                            public int getExecPriority() {
                                return 3;
                            }
                        });
                    }
                } else {
                    PenddingRunnalbeManager.addRunnable(new RedPaperDialogPenddingRunnalbe() {
                        @Override
                        public void run(Context context) {
                            LuckyDrawDialogActivity.start(context, requestUserId);
                        }

                        @Override
                        public int getExecPriority() {
                            return 3;
                        }
                    });
                }
            } else {
                PenddingRunnalbeManager.addRunnable(new RedPaperDialogPenddingRunnalbe() {
                    @Override
                    public void run(Context context) {
                        LuckyDrawDialogActivity.start(context, requestUserId);
                    }

                    @Override
                    public int getExecPriority() {
                        return 3;
                    }
                });
            }
        } else {
            PenddingRunnalbeManager.addRunnable(new RedPaperDialogPenddingRunnalbe() {
                @Override
                public void run(Context context) {
                    LuckyDrawDialogActivity.start(context, requestUserId);
                }

                @Override
                public int getExecPriority() {
                    return 3;
                }
            });
        }


    }

}
