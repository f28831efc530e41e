/*
 * Holds a material category's name, second thumbnail URL and description as three plain strings,
 * each null until set; the accessors only read and write them.
 */
package com.ms.app.dto;

/**
 * 轮播图 extra_data 中的素材分类信息。
 */
public class MaterialJsonDto {
    private String name;
    private String thumbnail2Url;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail2Url() {
        return thumbnail2Url;
    }

    public void setThumbnail2Url(String thumbnail2Url) {
        this.thumbnail2Url = thumbnail2Url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
