/*
 * Gathers everything edited in one project: source media (list or single clip), transitions,
 * music, dubbing audio, captions, stickers, title and trailer captions, theme, cover image and mix
 * volumes. It has no logic of its own. Other code fills it through setters and reads it back, and
 * EditDataManager holds the current instance. Lists and objects are stored by reference, so
 * mutating a list obtained from a getter changes this project's state directly.
 */
package library.mv.com.mssdklibrary.domain.editdata;

import android.graphics.Bitmap;

import java.util.List;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;

/**
 * 记录编辑的内容
 */

public class EditData {
    /**
     * All list and object fields stay null until set, so readers must handle null rather than
     * expect an empty list.
     */
    private List<VideoTransitionInfo> videoTransitionList; //转场效果
    /**
     * There are three audio lists: general audio infos here, dubbing below, and multi-track music
     * in mutilMusics. Each is set on its own and none is derived from another.
     */
    private List<AduioInfo> aduioInfos;//音乐信息
    /**
     * Single-track music uses MusicInfo, a different type from the AduioInfo entries in the lists.
     */
    private MusicInfo singleMusic;//单曲模式的音乐
    private List<AduioInfo> dubbingAudioList;//配音的音乐信息
    private List<CaptionstyleInfo> captionstyleInfos;//字幕信息
    ////////////////module的变量///////////////
    private ThemeInfo themeInfo;//主题 包
    //主题路径
    private String themePath;
    private String fileName;//名字
    private MSMediaInfo singleMSMediaInfo;//单个视频信息
    private List<MSMediaInfo> msMediaInfoList;//多个视频信息
    /**
     * The cover image is held by reference; this class neither copies nor recycles it.
     */
    private Bitmap msMediaBitmap;//封面
    private int videoFlag;//视频模式
    private List<StickyInfo> stickyStyleInfos;
    private ThemeInfo captionInfo;//水印贴纸状态
    /**
     * The title and trailer captions sit outside captionstyleInfos, so code that walks that list
     * does not reach them.
     */
    private CaptionstyleInfo titlesCaptionstyleInfo;
    private CaptionstyleInfo trailerCaptionstyleInfo;
    /**
     * Starts true, while isNeedCheckChangeThransition below starts false as an unassigned boolean.
     */
    private boolean isMSOriginal = true;
    private boolean isNeedCheckChangeThransition ;//是否需要检查修改转场

    public boolean isNeedCheckChangeThransition() {
        return isNeedCheckChangeThransition;
    }

    public void setNeedCheckChangeThransition(boolean needCheckChangeThransition) {
        isNeedCheckChangeThransition = needCheckChangeThransition;
    }

    public boolean isMSOriginal() {
        return isMSOriginal;
    }

    public void setMSOriginal(boolean MSOriginal) {
        isMSOriginal = MSOriginal;
    }

    public float getOriginal() {
        return original;
    }

    public void setOriginal(float original) {
        this.original = original;
    }

    public float getMusic() {
        return music;
    }

    public void setMusic(float music) {
        this.music = music;
    }

    public float getVoice() {
        return voice;
    }

    public void setVoice(float voice) {
        this.voice = voice;
    }

    /**
     * The mix volumes for original sound, music and voice all default to 1, as does themeMusic; no
     * setter bounds them.
     */
    private float original = 1;
    private float music = 1;
    private float voice = 1;
    /**
     * Defaults to 0 until a theme version is set.
     */
    private int versonCode = 0;//主题的版本号
    private float themeMusic = 1;//单曲时音频的音量


    public List<VideoTransitionInfo> getVideoTransitionList() {
        return videoTransitionList;
    }

    public ThemeInfo getCaptionInfo() {
        return captionInfo;
    }

    public void setCaptionInfo(ThemeInfo captionInfo) {
        this.captionInfo = captionInfo;
    }

    public List<AduioInfo> getDubbingAudioList() {
        return dubbingAudioList;
    }

    public void setDubbingAudioList(List<AduioInfo> dubbingAudioList) {
        this.dubbingAudioList = dubbingAudioList;
    }

    public CaptionstyleInfo getTitlesCaptionstyleInfo() {
        return titlesCaptionstyleInfo;
    }

    public void setTitlesCaptionstyleInfo(CaptionstyleInfo titlesCaptionstyleInfo) {
        this.titlesCaptionstyleInfo = titlesCaptionstyleInfo;
    }

    public CaptionstyleInfo getTrailerCaptionstyleInfo() {
        return trailerCaptionstyleInfo;
    }

    public void setTrailerCaptionstyleInfo(CaptionstyleInfo trailerCaptionstyleInfo) {
        this.trailerCaptionstyleInfo = trailerCaptionstyleInfo;
    }

    /**
     * Kept apart from singleMusic. Both can be set at once, since nothing here clears one when the
     * other is assigned.
     */
    private List<AduioInfo> mutilMusics;//多曲模式的音乐

    public String getAudioID() {
        return audioID;
    }

    public void setAudioID(String audioID) {
        this.audioID = audioID;
    }

    private String audioID;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public List<AduioInfo> getMutilMusics() {
        return mutilMusics;
    }

    public void setMutilMusics(List<AduioInfo> mutilMusics) {
        this.mutilMusics = mutilMusics;
    }

    public MusicInfo getSingleMusic() {
        return singleMusic;
    }

    public void setSingleMusic(MusicInfo singleMusic) {
        this.singleMusic = singleMusic;
    }

    public List<StickyInfo> getStickyStyleInfos() {
        return stickyStyleInfos;
    }

    public void setStickyStyleInfos(List<StickyInfo> stickyStyleInfos) {
        this.stickyStyleInfos = stickyStyleInfos;
    }

    public int getVideoFlag() {
        return videoFlag;
    }

    public void setVideoFlag(int videoFlag) {
        this.videoFlag = videoFlag;
    }

    public String getThemePath() {
        return themePath;
    }

    public void setThemePath(String themePath) {
        this.themePath = themePath;
    }

    public List<AduioInfo> getAduioInfos() {
        return aduioInfos;
    }

    public void setAduioInfos(List<AduioInfo> aduioInfos) {
        this.aduioInfos = aduioInfos;
    }

    private String aduioPath;
    /**
     * Separate from singleMSMediaInfo and msMediaInfoList, and set and read on its own.
     */
    private MSMediaInfo modifyMSMediaInfo;

    public String getAduioPath() {
        return aduioPath;
    }

    public void setAduioPath(String aduioPath) {
        this.aduioPath = aduioPath;
    }

    public List<CaptionstyleInfo> getCaptionstyleInfos() {
        return captionstyleInfos;
    }

    public void setCaptionstyleInfos(List<CaptionstyleInfo> captionstyleInfos) {
        this.captionstyleInfos = captionstyleInfos;
    }

    public List<MSMediaInfo> getMsMediaInfoList() {
        return msMediaInfoList;
    }

    public void setMsMediaInfoList(List<MSMediaInfo> msMediaInfoList) {
        this.msMediaInfoList = msMediaInfoList;
    }

    public void setVideoTransitionList(List<VideoTransitionInfo> videoTransitionList) {
        this.videoTransitionList = videoTransitionList;
    }

    public void setThemeInfo(ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
    }

    public ThemeInfo getThemeInfo() {
        return themeInfo;
    }

    public MSMediaInfo getSingleMSMediaInfo() {
        return singleMSMediaInfo;
    }

    public void setSingleMSMediaInfo(MSMediaInfo singleMSMediaInfo) {
        this.singleMSMediaInfo = singleMSMediaInfo;
    }

    public Bitmap getMsMediaBitmap() {
        return msMediaBitmap;
    }

    public void setMsMediaBitmap(Bitmap msMediaBitmap) {
        this.msMediaBitmap = msMediaBitmap;
    }

    private String enterprise_template_id;

    public String getEnterprise_template_id() {
        return enterprise_template_id;
    }

    public void setEnterprise_template_id(String enterprise_template_id) {
        this.enterprise_template_id = enterprise_template_id;
    }

    public float getThemeMusic() {
        return themeMusic;
    }

    public void setThemeMusic(float themeMusic) {
        this.themeMusic = themeMusic;
    }

    /**
     * The theme transition lives apart from videoTransitionList, so that list alone does not hold
     * every transition in the project.
     */
    private VideoTransitionInfo themeVideoTransition;//主题转场

    public VideoTransitionInfo getThemeVideoTransition() {
        return themeVideoTransition;
    }

    public void setThemeVideoTransition(VideoTransitionInfo themeVideoTransition) {
        this.themeVideoTransition = themeVideoTransition;
    }

    public int getVersonCode() {
        return versonCode;
    }

    public void setVersonCode(int versonCode) {
        this.versonCode = versonCode;
    }

    /**
     * Starts true like the isInit flags on the style info classes; only setInit changes it.
     */
    private boolean isInit = true;

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public MSMediaInfo getModifyMSMediaInfo() {
        return modifyMSMediaInfo;
    }

    public void setModifyMSMediaInfo(MSMediaInfo modifyMSMediaInfo) {
        this.modifyMSMediaInfo = modifyMSMediaInfo;
    }
}
