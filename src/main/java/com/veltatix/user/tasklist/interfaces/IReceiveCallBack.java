/*
 * Callback for a reward-claim request: success carries the claim response and failure a message
 * and error code, each tagged with the request type.
 */
package com.veltatix.user.tasklist.interfaces;

import com.veltatix.user.tasklist.dto.TaskReceiveRes;

public interface IReceiveCallBack {


    public void receiveSuccess(TaskReceiveRes newsListResp,int requestType);
    public void receiveFail(String msg,int requestType,int errorCode);
}
