/*
 * Carries the selected tab index in one int field, which reads 0 until set.
 */
package com.ms.app.event;

/**
 * 社区页顶部页签被点击或滑动选中，type 为页签下标。
 */
public class HomeHotTabClickEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
