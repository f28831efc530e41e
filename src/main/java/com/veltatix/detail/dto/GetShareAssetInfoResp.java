/*
 * Response data for one shared asset: the file and thumbnail URLs, description, publish URL, tag
 * list, the uploader's id, name and photo, a praise count, a flag and whether the viewer has
 * praised it. The class extends PublicDataResp typed with itself and also implements IDetailReq.
 * That lets the same response be passed on as a detail request, with getAssetId reading the same
 * asset_id field.
 */
package com.veltatix.detail.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.channel.model.ChannelInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The generic argument names the class itself, so PublicDataResp's typed data is this same
 * response type.
 */
public class GetShareAssetInfoResp extends PublicDataResp<GetShareAssetInfoResp> implements IDetailReq, Serializable {

    private String asset_id;
    private String file_url;
    private String thumb_file_url;
    private String desc;
    private String publish_url;
    /**
     * The getter returns the stored list reference and stays null until setTags is called.
     */
    private List<ChannelInfo> tags;
    private String user_id;
    private String user_name;
    private String profile_photo_url;
    /**
     * Nothing here ties this count to has_praised; each field is set on its own.
     */
    private int praise_count;
    private int flag;
    private boolean has_praised;


    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getThumb_file_url() {
        return thumb_file_url;
    }

    public void setThumb_file_url(String thumb_file_url) {
        this.thumb_file_url = thumb_file_url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPublish_url() {
        return publish_url;
    }

    public void setPublish_url(String publish_url) {
        this.publish_url = publish_url;
    }


    public List<ChannelInfo> getTags() {
        return tags;
    }

    public void setTags(List<ChannelInfo> tags) {
        this.tags = tags;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getProfile_photo_url() {
        return profile_photo_url;
    }

    public void setProfile_photo_url(String profile_photo_url) {
        this.profile_photo_url = profile_photo_url;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isHas_praised() {
        return has_praised;
    }

    public void setHas_praised(boolean has_praised) {
        this.has_praised = has_praised;
    }

    /**
     * This reads the same field as getAsset_id, so setAsset_id also changes the id that IDetailReq
     * callers see.
     */
    @Override
    public String getAssetId() {
        return asset_id;
    }


}
