/*
 * Request that fills user_id and token from the current UserInfo user at construction, alongside
 * the inherited access_token.
 */
package com.veltatix.baselibrary.core.httpmodel;

import com.veltatix.user.UserInfo;

/**
 * 接口要求token
 */
public class PublicTokenReq extends PublicTokenBaseReq {
    public String user_id;// 当前用户ID
    public String token;// 当前用户token

    public PublicTokenReq() {
        user_id = UserInfo.getUser().getUserId();
        token = UserInfo.getUser().getUserToken();
    }
}
