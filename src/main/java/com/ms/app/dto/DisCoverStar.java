/*
 * A plain holder for a recommended activity's id and name.
 */
package com.ms.app.dto;

/**
 * 首页推荐的活动（发现之星）。
 */
public class DisCoverStar {
    private String id;
    private String name;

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
}
