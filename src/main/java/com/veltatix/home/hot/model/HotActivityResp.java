/*
 * Activity banner response: PublicResp status plus the list of banner entries.
 */
package com.veltatix.home.hot.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

public class HotActivityResp extends PublicResp {

    //广告信息列表
    public List<HotActvityItem> list;
}
