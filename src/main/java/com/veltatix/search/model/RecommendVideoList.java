/*
 * One recommended video with uploader, counts, URLs and membership data; it acts as a detail
 * request by returning asset_id from getAssetId. SearchEventItem holds a list of these.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

public class RecommendVideoList implements IDetailReq, Serializable {
  public int asset_flag;
  public String description;
  /**
   * Returned unchanged as the detail request's asset id.
   */
  public String asset_id;
  public String thumbnail_file_url;
  public int user_flag;
  public int challenge_video;
  public int user_id;
  public String user_name;
  public String profile_photo_url;
  public int views_count;
  public int praise_count;
  public int comment_count;
  public String film_url;
  public String publish_url;
  public String publish_date;
  public boolean is_member;
  public String  member_expire_time;
  public boolean is_company_member;
  public String company_member_expire_time;

  @Override
  public String getAssetId() {
    return asset_id;
  }
}
