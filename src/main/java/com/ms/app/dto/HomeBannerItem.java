/*
 * A plain holder for one banner entry, with a getter and setter per field and no logic. Only type
 * is a number, and every other field, ids included, is kept as text. Nothing is validated, so any
 * text field may be null.
 */
package com.ms.app.dto;

/**
 * 首页轮播图条目。type：1网页 2活动 3带活动id的网页 4素材分类 5视频海报。
 */
public class HomeBannerItem {
    private String id;
    private String title;
    /**
     * It reads 0 when never set, which matches none of the five listed kinds, so code that
     * switches on it needs a default branch.
     */
    private int type;
    private String url;
    private String image_url;
    private String related_id;
    private String extra_data;
    private String thumb_file_url;
    private String assetGif;
    private String user_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getRelated_id() {
        return related_id;
    }

    public void setRelated_id(String related_id) {
        this.related_id = related_id;
    }

    public String getExtra_data() {
        return extra_data;
    }

    public void setExtra_data(String extra_data) {
        this.extra_data = extra_data;
    }

    public String getThumb_file_url() {
        return thumb_file_url;
    }

    public void setThumb_file_url(String thumb_file_url) {
        this.thumb_file_url = thumb_file_url;
    }

    public String getAssetGif() {
        return assetGif;
    }

    public void setAssetGif(String assetGif) {
        this.assetGif = assetGif;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
