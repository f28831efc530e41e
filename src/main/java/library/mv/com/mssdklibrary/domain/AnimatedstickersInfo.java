/*
 * Serializable holder for one animated sticker category, filled and read through setters and
 * getters with no logic of its own.
 */
package library.mv.com.mssdklibrary.domain;

import java.io.Serializable;

/**
 * 动画贴纸分类
 */
public class AnimatedstickersInfo implements Serializable {
    private int id;
    private String name;
    private String desc;
    private String thumbnail2Url;
    private String squareThumbnailUrl;
    /**
     * Kept as an int rather than a boolean; the class itself never interprets its values.
     */
    private int have_new;
    /**
     * Defaults to false until set.
     */
    private boolean exclusive;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumbnail2Url() {
        return thumbnail2Url;
    }

    public void setThumbnail2Url(String thumbnail2Url) {
        this.thumbnail2Url = thumbnail2Url;
    }

    public String getSquareThumbnailUrl() {
        return squareThumbnailUrl;
    }

    public void setSquareThumbnailUrl(String squareThumbnailUrl) {
        this.squareThumbnailUrl = squareThumbnailUrl;
    }

    public int getHave_new() {
        return have_new;
    }

    public void setHave_new(int have_new) {
        this.have_new = have_new;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }
}
