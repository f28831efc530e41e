/*
 * Callback pair for a MemberMonthResp on success, or the response text and error code on failure.
 */
package com.veltatix.user.account;

import com.veltatix.user.account.dto.MemberMonthResp;

public interface IGetMemberMonth {

    void getMemberMonthSuccess(MemberMonthResp list, int getId);
    void getMemberMonthFail(String response, int errorCode, int getId);

}
