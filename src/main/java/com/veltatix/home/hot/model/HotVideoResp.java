/*
 * Hot list response whose nested data carries the items and next index.
 */
package com.veltatix.home.hot.model;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class HotVideoResp extends PublicDataResp<HotVideoResp> {
    public List<HotVideoItem> datas;
    public int index;
}
