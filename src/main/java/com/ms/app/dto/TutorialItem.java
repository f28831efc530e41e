/*
 * Holds one tutorial entry: id, s_id, a video URL and a picture URL, all strings and null until
 * set. The accessors keep the underscore names and only read or write the fields.
 */
package com.ms.app.dto;

/**
 * 教程条目。
 */
public class TutorialItem {
    private String id;
    private String s_id;
    private String video_url;
    private String pic_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
