/*
 * Receives the results of AllowanceModel: the stored option and the per-user message permission.
 */
package com.veltatix.message.sixin.model;

public interface IAllowance {

    void getAllowanceSuceess(int status);
    void isMsgAllowed(String queryUserId,int isMessageAllowed,int messageAllowanceOption);
}
