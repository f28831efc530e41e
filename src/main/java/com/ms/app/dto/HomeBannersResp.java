/*
 * Holds a banner list with a resource_url string and extends no base class; MaterialPageDataResp
 * nests one as its banner field.
 */
package com.ms.app.dto;

import java.util.List;

public class HomeBannersResp {

    private List<HomeBannerItem> list;

    private String resource_url;


    public List<HomeBannerItem> getList() {
        return list;
    }

    public void setList(List<HomeBannerItem> list) {
        this.list = list;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }
}
