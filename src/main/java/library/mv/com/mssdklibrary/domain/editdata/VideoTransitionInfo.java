/*
 * Serializable, cloneable description of one transition: an id whose meaning depends on the type
 * code, a file path, a cover URL, a supported aspect ratio and an init flag. Two factories build
 * the common cases, and clone copies every field.
 */
package library.mv.com.mssdklibrary.domain.editdata;

import java.io.Serializable;

/**
 * 两段素材之间的转场。type：0、1 内建转场（id 为内建名称），2 转场包（id 为包 id），3 主题自带转场
 */
public class VideoTransitionInfo implements Serializable, Cloneable {
    public static final String DEFAULT_TRANSITION = "Fade";

    /**
     * 默认转场：内建淡入淡出
     */
    public static VideoTransitionInfo createDefaultThransition() {
        VideoTransitionInfo info = new VideoTransitionInfo();
        // The default is always a built-in transition of type 0, named by DEFAULT_TRANSITION.
        info.setType(0);
        info.setId(DEFAULT_TRANSITION);
        return info;
    }

    /**
     * 主题转场：保留主题自带的转场
     */
    public static VideoTransitionInfo createThemeThransition() {
        VideoTransitionInfo info = new VideoTransitionInfo();
        // Only the type is set here; id, filepath and coverUrl stay null.
        info.setType(3);
        return info;
    }

    private String id;
    private int type;
    private String filepath;
    private String coverUrl;
    private int supportedAspectRatio;
    /**
     * Starts true on every new instance, including both factory results; only setInit changes it.
     */
    private boolean init = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getSupportedAspectRatio() {
        return supportedAspectRatio;
    }

    public void setSupportedAspectRatio(int supportedAspectRatio) {
        this.supportedAspectRatio = supportedAspectRatio;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    @Override
    public VideoTransitionInfo clone() {
        try {
            // Object.clone copies the fields one by one, and since they are strings and primitives
            // the copy can be changed without touching the original.
            return (VideoTransitionInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached while the class implements Cloneable.
            return null;
        }
    }
}
