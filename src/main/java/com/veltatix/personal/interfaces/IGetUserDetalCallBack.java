package com.veltatix.personal.interfaces;

import com.veltatix.personal.dto.UserDetailResp;

/**
 * Result of fetching a UserDetailResp; both success and failure carry extra int values.
 */
public interface IGetUserDetalCallBack {
    void onSuccess(UserDetailResp userDetailResp, int i);
    void onFail(String str, int i, int i2);
}
