/*
 * Event object carrying a single int type, which is set and read with no checks.
 */
package library.mv.com.mssdklibrary.music.dto;

/**
 * 音乐页签被再次点击的事件
 */
public class MusicDoubleEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
