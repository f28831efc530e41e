/*
 * Holds two string lists, enterprise_template and video_poster, each with a plain getter and
 * setter; MaterialPageDataResp carries one of these as its enterprise_area.
 */
package com.ms.app.dto;

import java.util.List;

public class EnterpriseArea {

    private List<String> enterprise_template;

    private List<String> video_poster;

    public List<String> getEnterprise_template() {
        return enterprise_template;
    }

    public void setEnterprise_template(List<String> enterprise_template) {
        this.enterprise_template = enterprise_template;
    }

    public List<String> getVideo_poster() {
        return video_poster;
    }

    public void setVideo_poster(List<String> video_poster) {
        this.video_poster = video_poster;
    }
}
