/*
 * Request body for the /v1/user/login call. LoginModel.loginNew builds a new instance for each
 * call, fills only the fields its path needs and leaves platform_type at 2.
 */
package com.veltatix.user.login;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

import java.io.Serializable;

public class LoginReqNew extends PublicTokenBaseReq implements Serializable {

    public String openid;
    public String token;
    public String user_id;
    public String unionid;

    public String applang;
    public String device_id;
    public String device_model;
    public String device_version;
    public int platform_type = 2;
    public int push_type;
    public int type;

    public String app_version;
    public int network_type;
    public String phone;
    public String code;
    public String password;

    public String merged_user_id;
    public String user_ids;
}
