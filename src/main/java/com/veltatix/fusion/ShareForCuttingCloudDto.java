/*
 * Share request from a page: type chooses the target from the codes listed above, and the other
 * four strings are the content to share, stored as given.
 */
package com.veltatix.fusion;

/**
 * What a cloud-media web page asks to share: type 1, 2 WeChat, 3, 4 QQ, 5 Weibo, with the title,
 * text, link and picture.
 */
public class ShareForCuttingCloudDto {
    /**
     * Defaults to 0, which matches none of the listed codes 1 to 5.
     */
    private int type;
    private String title;
    private String desc;
    private String linkUrl;
    private String imgUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
