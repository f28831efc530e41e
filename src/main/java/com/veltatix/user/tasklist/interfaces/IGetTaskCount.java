/*
 * Callback for a task-count request: success delivers the response and failure delivers a message
 * and error code, each with the request type.
 */
package com.veltatix.user.tasklist.interfaces;

import com.veltatix.user.tasklist.dto.GetTaskCountRes;

public interface IGetTaskCount {


    public void getTaskCountSuccess(GetTaskCountRes newsListResp,int requestType);
    public void getTaskCountFail(String msg,int requestType,int errorCode);
}
