/*
 * Reply of getActivityCategoryList: a page of ActivityItem, the endIdx cursor for the next page,
 * and a tz string.
 */
package com.veltatix.home.activity.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

public class ActivityResp extends PublicResp {

    public List<ActivityItem> list;
    public String endIdx ;
    public String tz;

}
