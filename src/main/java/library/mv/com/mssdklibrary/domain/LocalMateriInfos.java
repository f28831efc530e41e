/*
 * Container grouping local material records into seven separate lists: themes, animated stickers,
 * transitions, filters, caption styles, fonts and custom animated stickers. Each list is stored
 * only through its setter and returned as the same reference by its getter, so a list that was
 * never set comes back as null. Since the records compare by id, lookups within one list match on
 * id alone.
 */
package library.mv.com.mssdklibrary.domain;

import java.util.List;

/**
 * 各类本地素材列表
 */
public class LocalMateriInfos {

    /**
     * 主题
     */
    private List<LocalMateriInfo> themes;
    /**
     * 动画贴纸
     */
    private List<LocalMateriInfo> animatedstickers;
    /**
     * 转场
     */
    private List<LocalMateriInfo> videotransitions;
    /**
     * 滤镜
     */
    private List<LocalMateriInfo> videofxs;
    /**
     * 字幕样式
     */
    private List<LocalMateriInfo> captionstyles;
    /**
     * 字体
     */
    private List<LocalMateriInfo> fonts;
    /**
     * 自定义动画贴纸
     */
    private List<LocalMateriInfo> customanimatedstickers;

    /**
     * Returns the stored list itself, so callers adding to or removing from it change this
     * container's contents.
     */
    public List<LocalMateriInfo> getCustomanimatedstickers() {
        return customanimatedstickers;
    }

    public void setCustomanimatedstickers(List<LocalMateriInfo> customanimatedstickers) {
        this.customanimatedstickers = customanimatedstickers;
    }

    public List<LocalMateriInfo> getFonts() {
        return fonts;
    }

    public void setFonts(List<LocalMateriInfo> fonts) {
        this.fonts = fonts;
    }

    /**
     * Replaces the whole list rather than merging into it; passing null clears it.
     */
    public void setThemes(List<LocalMateriInfo> themes) {
        this.themes = themes;
    }

    public void setAnimatedstickers(List<LocalMateriInfo> animatedstickers) {
        this.animatedstickers = animatedstickers;
    }

    public void setVideotransitions(List<LocalMateriInfo> videotransitions) {
        this.videotransitions = videotransitions;
    }

    public void setVideofxs(List<LocalMateriInfo> videofxs) {
        this.videofxs = videofxs;
    }

    public void setCaptionstyles(List<LocalMateriInfo> captionstyles) {
        this.captionstyles = captionstyles;
    }

    public List<LocalMateriInfo> getThemes() {
        return themes;
    }

    public List<LocalMateriInfo> getAnimatedstickers() {
        return animatedstickers;
    }

    public List<LocalMateriInfo> getVideotransitions() {
        return videotransitions;
    }

    public List<LocalMateriInfo> getVideofxs() {
        return videofxs;
    }

    public List<LocalMateriInfo> getCaptionstyles() {
        return captionstyles;
    }
}
