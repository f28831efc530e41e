/*
 * Serializable pair of a channel's id and name, so it can be put into an Intent or Bundle.
 */
package com.veltatix.channel.model;

import java.io.Serializable;

/**
 * 作品所属的频道。
 */
public class ChannelInfo implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
