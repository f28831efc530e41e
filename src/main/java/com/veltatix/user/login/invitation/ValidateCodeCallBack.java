/*
 * Result sink for validateInvitationCode; validateSuccess carries whether validity equals 1.
 */
package com.veltatix.user.login.invitation;

public interface ValidateCodeCallBack
{
    void validateSuccess(boolean isSuccess);

    void validateFail(String msg,int code);
}
