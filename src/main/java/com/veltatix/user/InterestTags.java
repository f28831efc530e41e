package com.veltatix.user;

import java.io.Serializable;

public class InterestTags implements Serializable {
    private int id;
    private String zh_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getZh_name() {
        return zh_name;
    }

    public void setZh_name(String zh_name) {
        this.zh_name = zh_name;
    }
}
