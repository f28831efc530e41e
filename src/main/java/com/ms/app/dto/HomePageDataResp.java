/*
 * Response that bundles the home page sections in one object: an enterprise template block, two
 * banner lists, recommended items, a list of HomeRecommondActiveDTO under bannersm, interested
 * users, a vlog page, an activity and two hot-search keyword lists. Every field has only a plain
 * getter and setter, so any section that is not set stays null and readers must check each one.
 * The vlog field reuses HomeVlogDTO, which pairs a HomeRecommendItem list with a last_idx, the
 * same shape GetVlogListResp carries at its top level.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.home.follow.model.dto.InterestedUserItem;

import java.util.List;

import library.mv.com.flicker.enterprisetemplate.dto.HomeEnterpriseTemplate;

import ms.com.main.library.mine.main.dto.SearchResDTO;

public class HomePageDataResp extends PublicDataResp<HomePageDataResp> {

    private HomeEnterpriseTemplate company;

    /**
     * This list and banners_new share the HomeBannerItem type but are stored separately, so
     * setting one leaves the other unchanged.
     */
    private List<HomeBannerItem> banners;

    private List<HomeBannerItem> banners_new;

    /**
     * Uses the same HomeRecommendItem element type as the vlog page, so one item class serves both
     * sections.
     */
    private List<HomeRecommendItem> recommends;

    private List<HomeRecommondActiveDTO> bannersm;

    private List<InterestedUserItem> interested;

    private HomeVlogDTO vlog;

    private DisCoverStar activity;

    /**
     * This list and the default list below match the two fields of HotSearchResp in name and type,
     * so hot-search data can be read from either response.
     */
    private List<SearchResDTO> hot_search_keyword_list;

    private List<SearchResDTO> hot_search_default_keyword_list;

    public List<SearchResDTO> getHot_search_default_keyword_list() {
        return hot_search_default_keyword_list;
    }

    public void setHot_search_default_keyword_list(List<SearchResDTO> hot_search_default_keyword_list) {
        this.hot_search_default_keyword_list = hot_search_default_keyword_list;
    }

    public List<SearchResDTO> getHot_search_keyword_list() {
        return hot_search_keyword_list;
    }

    public void setHot_search_keyword_list(List<SearchResDTO> hot_search_keyword_list) {
        this.hot_search_keyword_list = hot_search_keyword_list;
    }

    public DisCoverStar getActivity() {
        return activity;
    }

    public void setActivity(DisCoverStar activity) {
        this.activity = activity;
    }

    public List<HomeBannerItem> getBanners_new() {
        return banners_new;
    }

    public void setBanners_new(List<HomeBannerItem> banners_new) {
        this.banners_new = banners_new;
    }

    public List<HomeBannerItem> getBanners() {
        return banners;
    }

    public void setBanners(List<HomeBannerItem> banners) {
        this.banners = banners;
    }

    public List<HomeRecommendItem> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<HomeRecommendItem> recommends) {
        this.recommends = recommends;
    }

    public HomeEnterpriseTemplate getCompany() {
        return company;
    }

    public void setCompany(HomeEnterpriseTemplate company) {
        this.company = company;
    }

    public List<HomeRecommondActiveDTO> getBannersm() {
        return bannersm;
    }

    public void setBannersm(List<HomeRecommondActiveDTO> bannersm) {
        this.bannersm = bannersm;
    }

    public List<InterestedUserItem> getInterested() {
        return interested;
    }

    public void setInterested(List<InterestedUserItem> interested) {
        this.interested = interested;
    }

    public HomeVlogDTO getVlog() {
        return vlog;
    }

    public void setVlog(HomeVlogDTO vlog) {
        this.vlog = vlog;
    }
}
