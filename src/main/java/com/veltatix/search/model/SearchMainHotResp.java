/*
 * One hot search video with uploader details and counts; its data field is typed as a list of this
 * class, so one parsed response carries the whole list in data.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.io.Serializable;
import java.util.List;

public class SearchMainHotResp extends PublicDataResp<List<SearchMainHotResp>> implements Serializable, IDetailReq {
  public String asset_id;
  public int cutter_status;
  public String thumbnail_file_url;
  public String file_url;
  public String user_id;
  public String profile_photo_url;
  public int assetflag;
  public String user_name;
  public boolean is_member;
  public boolean is_super_member;
  public boolean is_company_member;
  public int fans_count;
  public int praise_count;


  public boolean isEditor() {
    // True only when cutter_status equals 1; any other value, including 0, gives false.
    return cutter_status == 1 ? true : false;
  }

  @Override
  public String getAssetId() {
    return asset_id;
  }
}
