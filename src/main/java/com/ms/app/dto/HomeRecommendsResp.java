/*
 * Holds a list of HomeRecommendItem entries with a resource_url string, the same two-field shape
 * HomeBannersResp uses for banners; it extends no response base class.
 */
package com.ms.app.dto;

import java.util.List;

public class HomeRecommendsResp {

    private List<HomeRecommendItem> list;

    private String resource_url;

    public List<HomeRecommendItem> getList() {
        return list;
    }

    public void setList(List<HomeRecommendItem> list) {
        this.list = list;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }
}
