/*
 * Serializable description of a caption or sticker to add on entering the editor: an id, a type
 * code, a title, a font style id, a local file path, a start and end time, and a charge flag. All
 * fields are independent setters and getters. Nothing checks that type is one of the listed codes
 * or that endTime comes after startTime.
 */
package library.mv.com.mssdklibrary.domain.editdata;

import java.io.Serializable;

/**
 * 从素材页选中、进入编辑页时首先要加上的字幕/动画贴纸。type：1 字幕，2 动画字幕，3 动画贴纸
 */
public class FirstThemeInfo implements Serializable {
    private String id;
    /**
     * Not validated, so values outside 1 to 3 pass through unchanged to whatever reads them.
     */
    private int type;
    private String title;
    private String fontStyleId;
    private String localPath;
    private long startTime;
    private long endTime;
    private boolean charge;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFontStyleId() {
        return fontStyleId;
    }

    public void setFontStyleId(String fontStyleId) {
        this.fontStyleId = fontStyleId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isCharge() {
        return charge;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }
}
