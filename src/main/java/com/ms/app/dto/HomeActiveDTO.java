/*
 * A plain holder for one activity id.
 */
package com.ms.app.dto;

/**
 * 首页推荐位 type 为 1 时 data 里的活动。
 */
public class HomeActiveDTO {
    private String activity_id;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }
}
