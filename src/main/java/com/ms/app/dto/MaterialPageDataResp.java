/*
 * Response that carries the material page sections: a nested HomeBannersResp banner block,
 * sticker, audio, filter and theme lists, a PosterCategoryItemSimple for video posters, an
 * EnterpriseArea and a hot template list of NewTemplateDTO. Each field has only a plain getter and
 * setter, so a section missing from a response stays null. Its element types differ from
 * MaterialHomeDataResp: stickers are MaterialStickerItem and themes ThemeInfo here, while audio is
 * MusicItem in both.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.postersvideo.list.dto.PosterCategoryItemSimple;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.music.dto.MusicItem;

public class MaterialPageDataResp extends PublicDataResp<MaterialPageDataResp>{

    /**
     * Unlike HomePageDataResp, banners arrive wrapped with a resource_url inside a HomeBannersResp
     * rather than as a bare list.
     */
    private HomeBannersResp banner;

    private List<MaterialStickerItem> sticker;

    private List<MusicItem> audio;

    private List<MaterialFilterItem> filter;

    private List<ThemeInfo> theme;

    private PosterCategoryItemSimple videoposters;

    /**
     * Holds the enterprise_template and video_poster string lists.
     */
    private EnterpriseArea enterprise_area;

    private List<NewTemplateDTO> hottemplate;

    public List<NewTemplateDTO> getHottemplate() {
        return hottemplate;
    }

    public void setHottemplate(List<NewTemplateDTO> hottemplate) {
        this.hottemplate = hottemplate;
    }

    public List<ThemeInfo> getTheme() {
        return theme;
    }

    public void setTheme(List<ThemeInfo> theme) {
        this.theme = theme;
    }

    public EnterpriseArea getEnterprise_area() {
        return enterprise_area;
    }

    public void setEnterprise_area(EnterpriseArea enterprise_area) {
        this.enterprise_area = enterprise_area;
    }

    public List<MusicItem> getAudio() {
        return audio;
    }

    public void setAudio(List<MusicItem> audio) {
        this.audio = audio;
    }

    public HomeBannersResp getBanner() {
        return banner;
    }

    public void setBanner(HomeBannersResp banner) {
        this.banner = banner;
    }

    public List<MaterialFilterItem> getFilter() {
        return filter;
    }

    public void setFilter(List<MaterialFilterItem> filter) {
        this.filter = filter;
    }

    public PosterCategoryItemSimple getVideoposters() {
        return videoposters;
    }

    public void setVideoposters(PosterCategoryItemSimple videoposters) {
        this.videoposters = videoposters;
    }

    public List<MaterialStickerItem> getSticker() {
        return sticker;
    }

    public void setSticker(List<MaterialStickerItem> sticker) {
        this.sticker = sticker;
    }
}
