/*
 * Carries three int values from an apply state query on top of PublicDataResp. Each field reads 0
 * until its setter runs, so a real 0 and a value never set look the same. The class assigns no
 * meaning to the status codes.
 */
package com.veltatix.user.view.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class QueryApplyStateResp extends PublicDataResp<QueryApplyStateResp> {

    private int day_hot_count;
    private int hot_privilege_count;
    private int status;

    public int getDay_hot_count() {
        return day_hot_count;
    }

    public void setDay_hot_count(int day_hot_count) {
        this.day_hot_count = day_hot_count;
    }

    public int getHot_privilege_count() {
        return hot_privilege_count;
    }

    public void setHot_privilege_count(int hot_privilege_count) {
        this.hot_privilege_count = hot_privilege_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
