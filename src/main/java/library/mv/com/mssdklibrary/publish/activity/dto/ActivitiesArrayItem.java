/*
 * Serializable wrapper around one list of activity items, stored and returned by reference with no
 * copying or null check.
 */
package library.mv.com.mssdklibrary.publish.activity.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 一组活动（预热、进行中或已结束）
 */
public class ActivitiesArrayItem implements Serializable {
    private List<ActivityItem> list;

    public List<ActivityItem> getList() {
        return list;
    }

    public void setList(List<ActivityItem> list) {
        this.list = list;
    }
}
