/*
 * A serializable holder for one item: package and cover addresses, a hint, a type, a local file
 * path and an ownership flag. It has only accessors and no validation.
 */
package com.faceunity.fulivedemo.domain;

import java.io.Serializable;

/**
 * 一个美颜道具（贴纸、滤镜等）：type 为所属分类，下载后 filePath 为本地包
 */
public class FaceunityInfo implements Serializable {
    private String package_url;
    private String cover_url;
    private String hint;
    private int type;
    private String filePath;
    /**
     * The field is a boxed Boolean, so it can be null as well as true or false, and unboxing a
     * null getHave() result throws NullPointerException.
     */
    private Boolean have;

    public String getPackage_url() {
        return package_url;
    }

    public void setPackage_url(String package_url) {
        this.package_url = package_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Boolean getHave() {
        return have;
    }

    public void setHave(Boolean have) {
        this.have = have;
    }
}
