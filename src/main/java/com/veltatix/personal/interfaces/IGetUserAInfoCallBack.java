package com.veltatix.personal.interfaces;

import com.veltatix.user.GetUserAllInfoResp;

/**
 * Result of fetching a GetUserAllInfoResp; a failure passes a message, the request code and an
 * error code.
 */
public interface IGetUserAInfoCallBack {
    void getSuccess(GetUserAllInfoResp getUserAllInfoResp);
    void getInfoFail(String msg, int requestCode, int errCode);
}
