/*
 * A recommendation slot holding a numeric type, a cover address and a payload whose meaning
 * depends on type.
 */
package com.ms.app.dto;

/**
 * 首页推荐位，data 的内容随 type 而定（1 为活动，见 HomeActiveDTO）。
 */
public class HomeRecommondActiveDTO {
    private int type;
    private String cover_url;
    /**
     * Because data is typed Object, readers must check type first and then convert or cast data
     * themselves.
     */
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
