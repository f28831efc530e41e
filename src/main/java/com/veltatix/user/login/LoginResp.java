/*
 * Third-party login reply. LoginModel.login reads newUser, token and userId from it to decide
 * whether to store login info, then passes it on to the caller.
 */
package com.veltatix.user.login;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.io.Serializable;

public class LoginResp extends PublicResp implements Serializable {

    private int cancellation_status;

    public int getCancellation_status() {
        return cancellation_status;
    }

    public void setCancellation_status(int cancellation_status) {
        this.cancellation_status = cancellation_status;
    }

    public boolean isBindPhone;
    public int channelType;
    public String userId;
    public String accessToken;
    public String openId;
    public String token;
    public String unionid;
    public boolean newUser;
}
