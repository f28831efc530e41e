package com.veltatix.personal.interfaces;

import com.veltatix.personal.dto.UserDetailResp;

/**
 * Result of fetching a UserDetailResp; both success and failure carry the request code.
 */
public interface IGetUserDetalCallBack {
    void onSuccess(UserDetailResp userDetailResp, int requestCode);
    void onFail(String msg, int requestCode, int errCode);
}
