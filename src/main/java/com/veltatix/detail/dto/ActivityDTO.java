/*
 * Serializable activity record. category decides which kind of activity it is, and url and endTime
 * are kept as the strings that were sent.
 */
package com.veltatix.detail.dto;

import java.io.Serializable;

/**
 * 作品参与的活动。category 为 0 时是普通活动（有 url 时打开网页），否则是有子活动的活动。
 */
public class ActivityDTO implements Serializable {
    private String id;
    private String name;
    /**
     * 0 is the plain kind; any other value is the kind with sub-activities.
     */
    private int category;
    private String url;
    /**
     * A string that is not parsed here.
     */
    private String endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
