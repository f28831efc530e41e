/*
 * Week-chart list request made of a fixed command name and the user id.
 */
package com.veltatix.discovery.weekchart.model;

/**
 * 周榜列表请求（/discovery/）。
 */
public class WeekChartReq {

    /**
     * Public and not final, so callers can overwrite the preset command.
     */
    public String command = "getWeekChartList";

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
