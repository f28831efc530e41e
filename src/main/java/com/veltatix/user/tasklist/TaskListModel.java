/*
 * Sends the task HTTP requests and holds the string keys that name task kinds. getList fetches the
 * task list with GET /v1/user/task, caches the data when errNo is 0 and reports to the list
 * callback. receive sends a claim with POST to the same path and reports to the receive callback.
 * getTaskCount is static and reports to the callback passed with each call. A reply with non-zero
 * errNo counts as a failure even though the HTTP call succeeded.
 */
package com.veltatix.user.tasklist;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.user.UserInfo;
import com.veltatix.user.tasklist.dto.GetTaskCountRes;
import com.veltatix.user.tasklist.dto.TaskListRes;
import com.veltatix.user.tasklist.dto.TaskReceiveReq;
import com.veltatix.user.tasklist.dto.TaskReceiveRes;
import com.veltatix.user.tasklist.interfaces.IGetTaskCount;
import com.veltatix.user.tasklist.interfaces.IGetTaskListCallBack;
import com.veltatix.user.tasklist.interfaces.IReceiveCallBack;
import com.veltatix.user.userinfo.VitalityValueResp;

/**
 * 任务列表请求及taskKey定义
 *
 */
public class TaskListModel {
    /**
     * Data from the last list reply with errNo 0; it keeps the old value when a later request
     * fails.
     */
    private TaskListRes mresult;
    private IGetTaskListCallBack getTaskList;
    /**
     * These keys are sent as task_key by receive and compared against in
     * TaskListManager.runTaskFinish. They are public, static and not final, so reassigning one
     * changes both uses.
     */
    public static String follow = "follow";//关注
    public static String praise = "praise";//点赞
    public static String comment = "comment";//评论
    public static String share = "share";//分享
    public static String release_video = "release_video";//发布视频
    public static String task = "task";
    public static String tip = "tip";//打赏
    public static String online = "online";//累计在线
    public static String watch_video = "watch_video";//观看视频
    public static String sign_in = "sign_in";
    public static String credits = "credits";
    private VitalityValueResp resp;
    private IReceiveCallBack receiveCallBack;
    /**
     * One listener per kind; setting a new one replaces the old, and a null listener makes results
     * go unreported.
     */
    public void setGetTaskList(IGetTaskListCallBack getTaskList) {
        this.getTaskList = getTaskList;
    }

    public void setReceiveCallBack(IReceiveCallBack callBack) {
        this.receiveCallBack = callBack;
    }


    public void getList() {
        PublicTokenReq req = new PublicTokenReq();
        // Token and user id are read from the current user when the request is built, not when it
        // is sent.
        req.token = UserInfo.getUser().getUserToken();
        req.user_id = UserInfo.getUser().getUserId();
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/task", req, TaskListRes.class, new IUICallBack<TaskListRes>() {

            @Override
            public void onSuccessUIThread(TaskListRes responseObj, int requestCode) {
                // A non-zero errNo is reported through onFail with the server's message and
                // number, and the cached result is left unchanged.
                if(responseObj.errNo!=0){
                    if (getTaskList!=null){
                        getTaskList.onFail(responseObj.errString,requestCode,responseObj.errNo);
                    }
                }else {
                    // Cached before the callback runs, so a listener that calls getResult inside
                    // onSuccess already sees the new data.
                    mresult = responseObj.data;
                    if (getTaskList!=null){
                        getTaskList.onSuccess(responseObj.data,requestCode);
                    }
                }
            }

            @Override
            public void onFailUIThread(String errString, int requestCode, int errNo) {
                if (getTaskList!=null){
                    getTaskList.onFail(errString,requestCode,errNo);
                }
            }
        });
    }


    public VitalityValueResp getTaskListRes() {
        return resp;
    }

    /**
     * Builds the claim from the task id, schedule id, task key and the current user's token and
     * id, then posts it to the same path that getList reads with GET.
     */
    public void receive(int task_id, int schedule_id,String taskKey) {
        TaskReceiveReq req = new TaskReceiveReq();
        req.setTask_key(taskKey);
        req.setSchedule_id(schedule_id);
        req.setTask_id(task_id);
        req.setToken(UserInfo.getUser().getUserToken());
        req.setUser_id(UserInfo.getUser().getUserId());
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/task", req, TaskReceiveRes.class, new IUICallBack<TaskReceiveRes>() {
            @Override
            public void onSuccessUIThread(TaskReceiveRes responseObj, int requestCode) {
                // Same rule as getList: errNo 0 means success and anything else goes to
                // receiveFail; nothing is cached here.
                if(responseObj.errNo!=0){
                    if (receiveCallBack!=null){
                        receiveCallBack.receiveFail(responseObj.errString,requestCode,responseObj.errNo);
                    }
                }else {
                    if (receiveCallBack!=null){
                        receiveCallBack.receiveSuccess(responseObj.data,requestCode);
                    }
                }
            }

            @Override
            public void onFailUIThread(String errString, int requestCode, int errNo) {
                if (receiveCallBack!=null){
                    receiveCallBack.receiveFail(errString,requestCode,errNo);
                }
            }
        });
    }

    public TaskListRes getResult() {
        return mresult;
    }

    /**
     * Static and stateless: the result goes only to the callback given for this call, and a null
     * callback is accepted and gets nothing.
     */
    public static void getTaskCount(final IGetTaskCount callBack) {
        PublicTokenReq req = new PublicTokenReq();

        req.token = UserInfo.getUser().getUserToken();
        req.user_id = UserInfo.getUser().getUserId();
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v2/user/taskCount", req, GetTaskCountRes.class, new IUICallBack<GetTaskCountRes>() {

            @Override
            public void onSuccessUIThread(GetTaskCountRes responseObj, int requestCode) {
                if (responseObj.errNo != 0) {
                    if (callBack != null) {
                        callBack.getTaskCountFail(responseObj.errString, requestCode, responseObj.errNo);
                    }
                } else {
                    if (callBack != null) {
                        callBack.getTaskCountSuccess(responseObj.data, requestCode);
                    }
                }
            }

            @Override
            public void onFailUIThread(String errString, int requestCode, int errNo) {
                if (callBack != null) {
                    callBack.getTaskCountFail(errString, requestCode, errNo);
                }
            }
        });
    }
}
