/*
 * Describes one video in the newer user film list response, with snake_case fields and numeric
 * codes for publicity, expiry and storage type. It differs from GetUserFilmListRespItem in several
 * ways: publicity is the int is_public, gift_count is an int, and has_recommend comes back exactly
 * as stored instead of being derived from asset_flag. Like the older item, it implements
 * IDetailReq through getAssetId, which returns asset_id. Apart from that accessor, every member is
 * a direct get/set pair.
 */
package com.veltatix.user.view.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

public class GetUserFilmListRespItemNew implements Serializable, IDetailReq {
    private int scene_flag;//场景标签flag  paas.SceneFlag =1 艾灵 =2 换脸 =4 美颜
    private int theme_type;// 区分是否是短剧，0-普通视频，1-短剧
    private String asset_id;// 视频ID
    /**
     * Kept as a long; nothing in this class converts or formats it.
     */
    private long asset_time;// 视频发布时间 新增展示
    private String file_path;// 播放路径
    private String thumb_file_path;// 封面
    private int file_length;//视频时长（秒）
    private int storage_type;//0本地上传、1AI生成、2换脸
    private String desc;
    private int views_count;
    private int praise_count;
    private int comment_count;
    /**
     * Stored as the raw int, so values other than 0 and 1 pass through without checks.
     */
    private int is_public;//是否公开 0未公开  1公开
    /**
     * The same kind of int code as is_expire in GetUserFilmListRespItem, with its own meanings
     * listed here.
     */
    private int is_expire;//0：未失效   1：审核失败   2：视频已失效
    private boolean is_top;// 是否为置顶视频
    private String expire_desc;//除审核状态以外的失效原因提示，is_expire字段非为2时使用
    /**
     * Stored only; unlike the older item, no accessor here tests bits of this value.
     */
    private int asset_flag;
    private boolean has_praised;//是否已给当前影片点赞
    private boolean has_recommend;
    private int gift_count;// 总的礼物数目

    public boolean is_top() {
        return is_top;
    }

    public void setIs_top(boolean is_top) {
        this.is_top = is_top;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public long getAsset_time() {
        return asset_time;
    }

    public void setAsset_time(long asset_time) {
        this.asset_time = asset_time;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getThumb_file_path() {
        return thumb_file_path;
    }

    public void setThumb_file_path(String thumb_file_path) {
        this.thumb_file_path = thumb_file_path;
    }

    public int getStorage_type() {
        return storage_type;
    }

    public void setStorage_type(int storage_type) {
        this.storage_type = storage_type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getViews_count() {
        return views_count;
    }

    public void setViews_count(int views_count) {
        this.views_count = views_count;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getIs_public() {
        return is_public;
    }

    public void setIs_public(int is_public) {
        this.is_public = is_public;
    }

    public int getIs_expire() {
        return is_expire;
    }

    public void setIs_expire(int is_expire) {
        this.is_expire = is_expire;
    }

    public String getExpire_desc() {
        return expire_desc;
    }

    public void setExpire_desc(String expire_desc) {
        this.expire_desc = expire_desc;
    }

    public int getAsset_flag() {
        return asset_flag;
    }

    public void setAsset_flag(int asset_flag) {
        this.asset_flag = asset_flag;
    }

    public int getFile_length() {
        return file_length;
    }

    public void setFile_length(int file_length) {
        this.file_length = file_length;
    }

    public boolean isHas_praised() {
        return has_praised;
    }

    public void setHas_praised(boolean has_praised) {
        this.has_praised = has_praised;
    }

    /**
     * Returns the stored flag as it is, with no look at asset_flag.
     */
    public boolean isHas_recommend() {
        return has_recommend;
    }

    public void setHas_recommend(boolean has_recommend) {
        this.has_recommend = has_recommend;
    }

    public int getTheme_type() {
        return theme_type;
    }

    public void setTheme_type(int theme_type) {
        this.theme_type = theme_type;
    }

    /**
     * An int here, whereas the older item carries its gift count as a String.
     */
    public int getGift_count() {
        return gift_count;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    public int getScene_flag() {
        return scene_flag;
    }

    public void setScene_flag(int scene_flag) {
        this.scene_flag = scene_flag;
    }

    /**
     * IDetailReq accessor that returns the same asset_id as getAsset_id, so setAsset_id controls
     * both.
     */
    @Override
    public String getAssetId() {
        return asset_id;
    }
}
