/*
 * Holds a vlog channel's id and display name as two plain strings, null until set.
 */
package com.ms.app.dto;

/**
 * 推荐的 vlog 频道。
 */
public class VlogChannelDto {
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
