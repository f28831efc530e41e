/*
 * Holds a template's data as a plain bean: video clips, images, a list of PointF values,
 * background music path and length, version, a video flag, a base path, a theme, caption and
 * sticker style lists, and a background blur flag. Every accessor reads or writes its field
 * directly without checks. The setters store the list references they are given, so later changes
 * to a list passed in are seen through the getters.
 */
package library.mv.com.flicker.postersvideo.model;

import android.graphics.PointF;

import java.util.List;

import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.StickyInfo;

/**
 * Unset fields stay at their Java defaults: null for the lists, strings and theme, 0 for the
 * numbers, and false for the flag, so callers must handle null lists.
 */
public class ThemplateModel {
    private List<VideoClip> clips;

    private List<ImageDTO> images;

    private List<PointF> videoRecfs;

    /**
     * The unit of this length is not set here; it is stored and returned exactly as given.
     */
    private long backmusicLenght;

    private int version;

    private int videoflag;

    private String basePath;

    private String backmusic;

    private ThemeInfo theme;

    private List<CaptionstyleInfo> captionstyleInfos;

    private List<StickyInfo> stickyStyleInfos;

    private boolean isbgblur; //背景虚化

    public List<VideoClip> getClips() {
        return clips;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setClips(List<VideoClip> clips) {
        this.clips = clips;
    }

    public List<ImageDTO> getImages() {
        return images;
    }

    public void setImages(List<ImageDTO> images) {
        this.images = images;
    }

    public List<PointF> getVideoRecfs() {
        return videoRecfs;
    }

    public void setVideoRecfs(List<PointF> videoRecfs) {
        this.videoRecfs = videoRecfs;
    }

    public long getBackmusicLenght() {
        return backmusicLenght;
    }

    public void setBackmusicLenght(long backmusicLenght) {
        this.backmusicLenght = backmusicLenght;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVideoflag() {
        return videoflag;
    }

    public void setVideoflag(int videoflag) {
        this.videoflag = videoflag;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getBackmusic() {
        return backmusic;
    }

    public void setBackmusic(String backmusic) {
        this.backmusic = backmusic;
    }

    public ThemeInfo getTheme() {
        return theme;
    }

    public void setTheme(ThemeInfo theme) {
        this.theme = theme;
    }

    public List<CaptionstyleInfo> getCaptionstyleInfos() {
        return captionstyleInfos;
    }

    /**
     * Like the other list setters, this keeps the reference that was passed in.
     */
    public void setCaptionstyleInfos(List<CaptionstyleInfo> captionstyleInfos) {
        this.captionstyleInfos = captionstyleInfos;
    }

    public List<StickyInfo> getStickyStyleInfos() {
        return stickyStyleInfos;
    }

    public void setStickyStyleInfos(List<StickyInfo> stickyStyleInfos) {
        this.stickyStyleInfos = stickyStyleInfos;
    }

    public boolean isbgblur() {
        return isbgblur;
    }

    public void setIsbgblur(boolean isbgblur) {
        this.isbgblur = isbgblur;
    }
}
