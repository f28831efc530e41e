/*
 * Response body for the monthly-membership query; its only field is an int flag telling whether
 * the user has a monthly membership.
 */
package com.veltatix.user.account.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class MemberMonthResp extends PublicDataResp<MemberMonthResp> {
    private int is_member_month;// 是否月会员

    public int getIs_member_month() {
        return is_member_month;
    }

    public void setIs_member_month(int is_member_month) {
        this.is_member_month = is_member_month;
    }
}
