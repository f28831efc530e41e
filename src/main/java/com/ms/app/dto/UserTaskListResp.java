/*
 * Response that holds an integer online_status, with its PublicDataResp data payload typed as
 * UserTaskListResp itself, so a nested payload has the same shape.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class UserTaskListResp extends PublicDataResp<UserTaskListResp> {

    private int online_status;

    public int getOnline_status() {
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }
}
