/*
 * The result callback for user statistics, with a success and a failure path.
 */
package com.veltatix.user.view.dto;

public interface IGetUserInfoCallBack {
    void getUserStatistics(GetUserStatisticsResp tPublicResp, int id);
    void getUserStatisticsFail(String  message,int id, int code);
}
