/*
 * The result callback for fetching the EP account list, with a success and a failure path.
 */
package com.veltatix.user.view.dto;

import com.veltatix.user.userinfo.GetEPAccountListRes;

public interface IGetEPAccountCallBack {
    void getSuccess(GetEPAccountListRes epAccountList, int id);

    void getFail(String message, int id, int code);
}
