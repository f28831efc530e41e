/*
 * Callback for a task-list request, reporting either the parsed response or a failure message and
 * error code, plus the request type.
 */
package com.veltatix.user.tasklist.interfaces;

import com.veltatix.user.tasklist.dto.TaskListRes;

public interface IGetTaskListCallBack {


    public void onSuccess(TaskListRes newsListResp,int requestType);
    public void onFail(String msg,int requestType,int errorCode);
}
