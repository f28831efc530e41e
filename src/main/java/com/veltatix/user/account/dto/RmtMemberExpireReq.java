/*
 * Request for the membership-expiry reminder, sent with a fixed platform type.
 */
package com.veltatix.user.account.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * @desc: 会员过期提醒弹窗请求bean
 */
public class RmtMemberExpireReq extends PublicTokenReq {
    public int platform_type = 2;
}
