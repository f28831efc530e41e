/*
 * Result sink for loginWithInvitationCode; setFail gets code 1 when the response lacks data.
 */
package com.veltatix.user.login.invitation;

public interface LoginWithCodeCallBack
{
    void setSuccess(AttendInvivationResp attendInvivationResp );
    void setFail(String msg,int code);
}
