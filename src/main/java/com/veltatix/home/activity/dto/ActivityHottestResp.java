/*
 * Page of hot videos from an activity list request, with endIdx as the next cursor.
 */
package com.veltatix.home.activity.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.home.hot.model.HotVideoItem;

import java.util.List;

public class ActivityHottestResp extends PublicResp {

    public List<HotVideoItem> list ;
    public String endIdx;
}
