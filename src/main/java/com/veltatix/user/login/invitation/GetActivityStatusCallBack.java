/*
 * Result sink for getActivityStatus; onFail gets 1 for an empty response, otherwise the transport
 * error code.
 */
package com.veltatix.user.login.invitation;

public interface GetActivityStatusCallBack
{
    void onSuccess(ActivityStatusResp status);
    void onFail(String msg,int code);
}
