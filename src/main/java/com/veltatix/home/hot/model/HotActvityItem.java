/*
 * One activity banner entry as received, with image, timing, category and warm-up fields.
 */
package com.veltatix.home.hot.model;

public class HotActvityItem  {
    public String thumbnailBannerUrl;
    public int isWarmUpActivity;
    public String startTime;
    public String endTime;
    public String category;
    public String activityId;
    public String warmUpUrl;
    public String banner_pic_color;
}
