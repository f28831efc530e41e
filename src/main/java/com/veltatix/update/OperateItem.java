package com.veltatix.update;

import java.io.Serializable;

/**
 * One operation box (pop-up, floating or ad box); show and frequency are 1 for on.
 */
public class OperateItem implements Serializable {
    private int show;
    private int frequency;
    private String img_url;
    private String link_url;

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
