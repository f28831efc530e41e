/*
 * Holds one group's HotActivityItem list, which is null until setList is called.
 */
package com.veltatix.search.model;

import java.util.List;

/**
 * 活动列表中的一组（进行中、预热或已结束）。
 */
public class ActivitiesArrayItem {
    private List<HotActivityItem> list;

    public List<HotActivityItem> getList() {
        return list;
    }

    public void setList(List<HotActivityItem> list) {
        this.list = list;
    }
}
