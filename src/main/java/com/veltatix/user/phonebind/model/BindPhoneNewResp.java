/*
 * Phone-bind reply that also serves as its payload; status defaults to zero.
 */
package com.veltatix.user.phonebind.model;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * The same class serves as both the response wrapper and its own data payload.
 */
public class BindPhoneNewResp extends PublicDataResp<BindPhoneNewResp> {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
