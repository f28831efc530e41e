/*
 * Extends UserInfoReq with public paging fields that callers set directly, without accessors.
 */
package com.veltatix.user.view.dto;

import com.veltatix.user.userinfo.UserInfoReq;

import java.io.Serializable;

public class UserFilmListReqP extends UserInfoReq implements Serializable {
    // 每次拉取的数量
    public int maxNum;
    // loadmore起始位置id
    public String startId;
}
