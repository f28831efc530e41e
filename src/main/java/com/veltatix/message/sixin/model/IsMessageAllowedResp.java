/*
 * Allowance response extended with the queried user and whether messaging that user is allowed.
 */
package com.veltatix.message.sixin.model;

public class IsMessageAllowedResp extends GetAllowanceResp{

    public String queryUserId;
    public int isMessageAllowed;

}
