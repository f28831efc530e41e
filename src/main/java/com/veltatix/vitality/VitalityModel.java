/*
 * Reports user activity to the vitality and task endpoints and turns task replies into a finish
 * callback. sign, share and addAssetShareCount each fire one request and ignore the reply, apart
 * from the picture-share toast. finishTask posts a FinishTaskReq to a v2 or v3 endpoint, and
 * MyCallback converts the reply to a FinishTaskResp and passes it, after a short delay on the main
 * handler, to TaskListManager.runTaskFinish. finishOnlineTask keeps its timer in
 * AppConfig.onlineStartTime and onlineTaskFinished and re-enters itself from delayed callbacks.
 */
package com.veltatix.vitality;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.user.UserInfo;
import com.veltatix.user.tasklist.TaskListManager;
import com.veltatix.user.tasklist.TaskListModel;
import com.ms.app.dto.UserTaskListResp;

import java.util.Date;
import java.util.HashMap;

public class VitalityModel {
    /**
     * Does nothing when no user is logged in, and the reply is not read.
     */
    public static void sign() {
        if (UserInfo.getUser().isLogin()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", UserInfo.getUser().getUserId());
            params.put("token", UserInfo.getUser().getUserToken());
            MSHttpClient.getHttp("/vitalityvalue/?command=signGetVitalityValue", params, VitalityResp.class, new IUICallBack<VitalityResp>() {
                @Override
                public void onSuccessUIThread(VitalityResp response, int errNo) {
                }

                @Override
                public void onFailUIThread(String erroy, int errNo, int statusCode) {
                }
            });
        }
    }

    /**
     * isPicture：是否是图片分享
     */
    public static void share(boolean isPicture) {
        if (UserInfo.getUser().isLogin()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", UserInfo.getUser().getUserId());
            params.put("token", UserInfo.getUser().getUserToken());
            // The server gets the flag as the string 1 for a picture share and 0 otherwise.
            params.put("isPicture", isPicture ? "1" : "0");
            MSHttpClient.getHttp("/vitalityvalue/?command=getVitalityValue", params, VitalityResp.class, new IUICallBack<VitalityResp>() {
                @Override
                public void onSuccessUIThread(VitalityResp response, int errNo) {
                    // Only picture shares show a toast, and only when the server sent non-empty
                    // isReceive text.
                    if (isPicture && !TextUtils.isEmpty(response.isReceive)) {
                        ToastUtils.showShort(response.isReceive);
                    }
                }

                @Override
                public void onFailUIThread(String erroy, int errNo, int statusCode) {
                }
            });
        }
    }


    /**
     * No login check is made here. MyCallback is told to read the reply as a PublicDataResp of
     * FinishTaskResp for every class except FinishTaskRespV3, whose reply it rebuilds.
     */
    public static <T extends PublicResp> void finishTask(String key, String assetId, String url, Class<T> clazz) {
        FinishTaskReq req = new FinishTaskReq();
        req.setToken(UserInfo.getUser().getUserToken());
        req.setUser_id(UserInfo.getUser().getUserId());
        req.setTask_key(key);
        // An empty or null asset id leaves the field unset.
        if (!TextUtils.isEmpty(assetId)) {
            req.setAsset_id(assetId);
        }
        if (clazz == FinishTaskRespV3.class) {
            MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, url, req, clazz, new MyCallback<T>(key, false));
        } else {
            MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, url, req, clazz, new MyCallback<T>(key, true));
        }
    }

    public static void finishTask(String key, String assetId) {
        finishTask(key, assetId, "/v2/user/task/finish", FinishTaskResp.class);
    }

    public static void finishTaskV3(String key, String assetId) {
        finishTask(key, assetId, "/v3/user/task/finish", FinishTaskRespV3.class);
    }

    /**
     * Only the asset id is set, no login check is made, and the reply is ignored.
     */
    public static void addAssetShareCount(String assetId) {
        AddAssetShareCountReq req = new AddAssetShareCountReq();
        req.setAsset_id(assetId);
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v2/user/addAssetShareCount", req, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp response, int errNo) {
            }

            @Override
            public void onFailUIThread(String erroy, int errNo, int statusCode) {
            }
        });
    }

    public static void finishOnlineTask() {
        final Date newDate = new Date();
        // The first call has no start time, so it records now and the elapsed time below is 0,
        // which always starts a new ten-minute wait.
        if (AppConfig.onlineStartTime == null) {
            AppConfig.onlineStartTime = newDate;
        }
        long millisecond = newDate.getTime() - AppConfig.onlineStartTime.getTime();

        // Finished means from 600,000 ms (10 minutes) up to but not including 86,400,000 ms (24
        // hours). Example: a start 600,350 ms ago reports the online task, while one 300,000 ms
        // ago, or one over a day old, restarts the timer from now.
        if (millisecond >= 10 * 60 * 1000 && millisecond < 24 * 60 * 60 * 1000) {
            // The flag stops the failure callbacks from retrying, and the cleared start time makes
            // the next call begin a fresh count.
            AppConfig.onlineTaskFinished = true;
            AppConfig.onlineStartTime = null;
            finishTaskV3(TaskListModel.online, "");
        } else {
            // With the start reset to now, the re-entry after the ten-minute delay plus request
            // time lands inside the finish window.
            AppConfig.onlineTaskFinished = false;
            AppConfig.onlineStartTime = newDate;
            // 放到主线程延迟执行
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 获取今天在线任务是否完成，接口返回0代表时间不足，未完成，需要重新计时
                    MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v3/user/task", new PublicTokenReq(), PublicDataResp.class, new IUICallBack<PublicDataResp>() {
                        // This reply is not inspected; success only leads on to the task list
                        // request.
                        @Override
                        public void onSuccessUIThread(PublicDataResp o, int errNo) {
                            MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v3/userTask/getUserTaskList", new PublicTokenReq(), UserTaskListResp.class, new IUICallBack<UserTaskListResp>() {
                                @Override
                                public void onSuccessUIThread(UserTaskListResp response, int errNo) {
                                    // Re-entry normally reports the task, since about ten minutes
                                    // have now passed; other statuses or null data stop without
                                    // reporting.
                                    if (response.data != null && response.data.getOnline_status() == 0) {
                                        finishOnlineTask();
                                    }
                                }

                                @Override
                                public void onFailUIThread(String erroy, int errNo, int statusCode) {
                                    // Failures retry unless another path already marked the task
                                    // finished.
                                    if (!AppConfig.onlineTaskFinished) {
                                        finishOnlineTask();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailUIThread(String erroy, int errNo, int statusCode) {
                            if (!AppConfig.onlineTaskFinished) {
                                finishOnlineTask();
                            }
                        }
                    });
                }
            }, 10 * 60 * 1000);
        }
    }

    /**
     * Success handler for finishTask; failures are ignored.
     */
    private static class MyCallback<T> implements IUICallBack<T> {
        private String key;
        private boolean isFinishTaskResp;

        MyCallback(String key, boolean isFinishTaskResp) {
            this.isFinishTaskResp = isFinishTaskResp;
            this.key = key;
        }

        @Override
        public void onFailUIThread(String erroy, int errNo, int statusCode) {
        }

        @Override
        public void onSuccessUIThread(T o, int errNo) {
            // Finish handling waits 500 ms, or 1000 ms for the share task key.
            long delayMillis = 500L;
            if (TaskListModel.share.equals(key)) {
                delayMillis = 1000L;
            }
            final FinishTaskResp finishTaskResp = toFinishTaskResp(o);
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TaskListManager.runTaskFinish(AppConfig.getInstance().getContext(), MyCallback.this.key, finishTaskResp);
                }
            }, delayMillis);
        }

        /**
         * For v3, the single message string is wrapped in a one-element array, is_push is always
         * false, and status and rewards are copied.
         */
        FinishTaskResp toFinishTaskResp(T o) {
            if (isFinishTaskResp) {
                PublicDataResp<FinishTaskResp> resp = (PublicDataResp<FinishTaskResp>) o;
                return resp.data;
            }
            FinishTaskResp finishTaskResp = new FinishTaskResp();
            PublicDataResp<FinishTaskRespV3> resp = (PublicDataResp<FinishTaskRespV3>) o;
            finishTaskResp.setIs_push(false);
            finishTaskResp.setMessages(new String[1]);
            finishTaskResp.setStatus(resp.data.getStatus());
            finishTaskResp.setRewards(resp.data.getRewards());
            finishTaskResp.getMessages()[0] = resp.data.getMessages();
            return finishTaskResp;
        }
    }

    /**
     * As a PublicDataResp of its own type, its data holds the v3 status, rewards and one message
     * string.
     */
    public static class FinishTaskRespV3 extends PublicDataResp<FinishTaskRespV3> {
        private int status;
        private int[] rewards;
        private String messages;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int[] getRewards() {
            return rewards;
        }

        public void setRewards(int[] rewards) {
            this.rewards = rewards;
        }

        public String getMessages() {
            return messages;
        }

        public void setMessages(String messages) {
            this.messages = messages;
        }
    }
}
