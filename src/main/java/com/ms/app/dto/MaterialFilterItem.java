/*
 * Holds one material-page filter entry: a name, a cover URL and a flag read by isNull and written
 * by setNull, false until set.
 */
package com.ms.app.dto;

/**
 * 素材页的滤镜条目；null 为 true 时是占位条目。
 */
public class MaterialFilterItem {
    private String name;
    private String coverUrl;
    private boolean isNull;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean isNull) {
        this.isNull = isNull;
    }
}
