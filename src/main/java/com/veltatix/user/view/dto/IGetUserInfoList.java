/*
 * A user info list callback; only the failure method carries an id.
 */
package com.veltatix.user.view.dto;

import com.veltatix.user.UserInfoResp;

import java.util.List;

public interface IGetUserInfoList {
    void getUserInfoList(List<UserInfoResp> list);
    void getUserFail(String  message,int id, int code);
}
