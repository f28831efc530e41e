/*
 * One searched activity with its URLs, time range, video count, category and flag, plus the
 * recommended videos attached to it.
 */
package com.veltatix.search.model;

import java.util.List;

public class SearchEventItem {
  public String custom_activity_url;
  public int id;
  public int video_count;
  public String warm_up_url;
  public String display_image_url;
  public String start_time;
  public String desc;
  public String end_time;
  public String name;
  public int category;
  public int flag;
  public List<RecommendVideoList> recommend_video_list;
}
