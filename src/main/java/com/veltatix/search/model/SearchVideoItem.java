/*
 * Serializable video result row with fields named in snake_case. It satisfies IDetailReq by
 * returning asset_id as its asset id, so it can be passed wherever IDetailReq is accepted. Counts
 * and flags are plain public fields with no checks. Both expiry times are kept as raw strings.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

public class SearchVideoItem implements IDetailReq, Serializable {
    public String user_id;
    public String asset_id;
    public int views_count;
    public int praise_count;
    public boolean hsa_praised;
    public int comment_count;
    public String thumb_file_url;
    public boolean is_member;
    public boolean is_company_member;// 是否是企业版用户
    public boolean is_super_member;
    public String member_expire_time;//会员过期时间
    public String company_member_expire_time;
    public int user_flag;
    public String desc;
    public String file_url;//视频文件的下载地址
    public String profile_photo_url;
    public String publish_date;
    public String publish_url;
    public String user_name;
    public int asset_flag;
    public int relationship;

    public SearchVideoItem() {
    }


    @Override
    public String getAssetId() {
        return asset_id;
    }
}
