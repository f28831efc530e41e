/*
 * A plain holder for one quick-create entry; until its setters run, the name is null and
 * imageLoacl and type are 0.
 */
package com.ms.app.dto;

/**
 * 首页快捷创作入口：名称、本地图标资源和类型（HomeFlickerView.Type_*）。
 */
public class FlickerItem {
    private String name;
    private int imageLoacl;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageLoacl() {
        return imageLoacl;
    }

    public void setImageLoacl(int imageLoacl) {
        this.imageLoacl = imageLoacl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
