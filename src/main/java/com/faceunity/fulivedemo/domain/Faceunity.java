/*
 * A response type extending PublicResp that groups one category's items: a numeric type, a
 * category name and a list of FaceunityInfo. It has only accessors, and an unset list reads as
 * null.
 */
package com.faceunity.fulivedemo.domain;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

/**
 * 一类美颜道具
 */
public class Faceunity extends PublicResp {
    private int type;
    private String category_name;
    private List<FaceunityInfo> list;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public List<FaceunityInfo> getList() {
        return list;
    }

    public void setList(List<FaceunityInfo> list) {
        this.list = list;
    }
}
