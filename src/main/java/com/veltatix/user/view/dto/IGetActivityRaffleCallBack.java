/*
 * The result callback for an activity raffle status query, with a success and a failure path.
 */
package com.veltatix.user.view.dto;

import com.veltatix.user.userinfo.ActivityRaffleStatusResp;

public interface IGetActivityRaffleCallBack {
    void getSuccess(ActivityRaffleStatusResp tPublicResp, int id);

    void getFail(String message, int id, int code);
}
