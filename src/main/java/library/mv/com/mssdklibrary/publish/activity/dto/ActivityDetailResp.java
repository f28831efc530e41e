/*
 * Response body for one activity's details. It adds an id, name, description, banner image and
 * content URLs, attend mode, end time, rank flag, template id and theme id to the shared response
 * fields. Values are stored as received, and nothing here parses or checks them.
 */
package library.mv.com.mssdklibrary.publish.activity.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

/**
 * 活动详情
 */
public class ActivityDetailResp extends PublicResp {
    private String id;
    private String name;
    private String desc;
    private String bannerImgUrl;
    private String contentUrl;
    /**
     * Int code stored as received, with no range check.
     */
    private int attendMode;
    /**
     * Kept as a String; this class never turns it into a date or time value.
     */
    private String endTime;
    /**
     * Int flag stored as received; any meaning is left to the code that reads it.
     */
    private int rank_flag;
    /**
     * Template and theme ids are separate strings, and nothing requires either one to be set.
     */
    private String templet_id;
    private String theme_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public String getBannerImgUrl() {
        return bannerImgUrl;
    }

    public void setBannerImgUrl(String bannerImgUrl) {
        this.bannerImgUrl = bannerImgUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public int getAttendMode() {
        return attendMode;
    }

    public void setAttendMode(int attendMode) {
        this.attendMode = attendMode;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getRank_flag() {
        return rank_flag;
    }

    public void setRank_flag(int rank_flag) {
        this.rank_flag = rank_flag;
    }

    public String getTemplet_id() {
        return templet_id;
    }

    public void setTemplet_id(String templet_id) {
        this.templet_id = templet_id;
    }

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }
}
