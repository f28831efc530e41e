/*
 * Reply that also serves as its payload; status defaults to zero when absent.
 */
package com.veltatix.user.login;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * The same class serves as both the response wrapper and its own data payload.
 */
public class UserExistResp extends PublicDataResp<UserExistResp> {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
