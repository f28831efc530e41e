/*
 * Request body with a task key and an asset id; token and user_id are fields inherited from
 * PublicTokenReq and set through the setters here.
 */
package com.veltatix.vitality;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class FinishTaskReq extends PublicTokenReq {
    private String task_key;
    private String asset_id;

    public String getTask_key() {
        return task_key;
    }

    public void setTask_key(String task_key) {
        this.task_key = task_key;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
