/*
 * Response body of the weekly chart request: ranked entries plus a tz string.
 */
package com.veltatix.discovery.weekchart.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

public class WeekChartResp extends PublicResp {
    public List<WeekChartItem> list;
    public String tz;
}
