package com.veltatix.personal.interfaces;

import com.veltatix.user.GetUserAllInfoResp;

/**
 * Result of fetching a GetUserAllInfoResp; a failure passes a message and two int values.
 */
public interface IGetUserAInfoCallBack {
    void getSuccess(GetUserAllInfoResp getUserAllInfoResp);
    void getInfoFail(String str, int i, int i2);
}
