/*
 * Response that groups material lists by kind, namely stickers, templates, posters, themes, fonts,
 * captions and audio tracks, each with a plain getter and setter. Sticker, theme, font and caption
 * all use the MaterialHomeFont element type, while templates use MaterialHomeTemplate, posters
 * MaterialHomePoster and audio MusicItem. Any list the response does not set stays null.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

import library.mv.com.mssdklibrary.music.dto.MusicItem;

public class MaterialHomeDataResp extends PublicDataResp<MaterialHomeDataResp> {


    private List<MaterialHomeFont> sticker;

    private List<MaterialHomeTemplate> template;

    private List<MaterialHomePoster> poster;

    private List<MaterialHomeFont> theme;

    private List<MaterialHomeFont> font;

    private List<MaterialHomeFont> caption;

    /**
     * Audio uses MusicItem from the music library, the same element type MaterialPageDataResp uses
     * for its audio list.
     */
    private List<MusicItem> audio;

    public List<MaterialHomeFont> getSticker() {
        return sticker;
    }

    public void setSticker(List<MaterialHomeFont> sticker) {
        this.sticker = sticker;
    }

    public List<MaterialHomeTemplate> getTemplate() {
        return template;
    }

    public void setTemplate(List<MaterialHomeTemplate> template) {
        this.template = template;
    }

    public List<MaterialHomePoster> getPoster() {
        return poster;
    }

    public void setPoster(List<MaterialHomePoster> poster) {
        this.poster = poster;
    }

    public List<MaterialHomeFont> getTheme() {
        return theme;
    }

    public void setTheme(List<MaterialHomeFont> theme) {
        this.theme = theme;
    }

    public List<MaterialHomeFont> getFont() {
        return font;
    }

    public void setFont(List<MaterialHomeFont> font) {
        this.font = font;
    }

    public List<MaterialHomeFont> getCaption() {
        return caption;
    }

    public void setCaption(List<MaterialHomeFont> caption) {
        this.caption = caption;
    }

    public List<MusicItem> getAudio() {
        return audio;
    }

    public void setAudio(List<MusicItem> audio) {
        this.audio = audio;
    }
}
