/*
 * One promotion on a goods item, with price and time strings.
 */
package com.veltatix.pay.model;

/**
 * 活动信息
 */
public class GoodsActivityItem {
    public String activity_description;
    public String activity_price;
    public String start_time;
    public String end_time;
}
