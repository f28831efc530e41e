/*
 * Serializable container for music search results, kept as five separate lists: two of MusicItem,
 * one of MSMediaInfo and two of ThemeInfo. Every list starts empty, so the getters return non-null
 * until a setter is given null.
 */
package library.mv.com.mssdklibrary.music.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;

/**
 * 音乐搜索结果，按来源分组
 */
public class MusicItemSearch implements Serializable {
    private List<MusicItem> musicItems = new ArrayList<>();
    private List<MusicItem> videoMusicItems = new ArrayList<>();
    private List<MSMediaInfo> msMediaInfos = new ArrayList<>();
    private List<ThemeInfo> netMusics = new ArrayList<>();
    private List<ThemeInfo> netEffectMusics = new ArrayList<>();

    public List<MusicItem> getMusicItems() {
        return musicItems;
    }

    /**
     * Setters keep the passed list itself, not a copy, and getters hand out the live list, so
     * changes made outside show up here.
     */
    public void setMusicItems(List<MusicItem> musicItems) {
        this.musicItems = musicItems;
    }

    public List<MusicItem> getVideoMusicItems() {
        return videoMusicItems;
    }

    public void setVideoMusicItems(List<MusicItem> videoMusicItems) {
        this.videoMusicItems = videoMusicItems;
    }

    public List<MSMediaInfo> getMsMediaInfos() {
        return msMediaInfos;
    }

    public void setMsMediaInfos(List<MSMediaInfo> msMediaInfos) {
        this.msMediaInfos = msMediaInfos;
    }

    public List<ThemeInfo> getNetMusics() {
        return netMusics;
    }

    public void setNetMusics(List<ThemeInfo> netMusics) {
        this.netMusics = netMusics;
    }

    public List<ThemeInfo> getNetEffectMusics() {
        return netEffectMusics;
    }

    public void setNetEffectMusics(List<ThemeInfo> netEffectMusics) {
        this.netEffectMusics = netEffectMusics;
    }
}
