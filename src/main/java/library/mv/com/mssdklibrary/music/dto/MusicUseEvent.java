/*
 * Event object carrying one chosen piece of audio: its id, file name and path, a start and end
 * position, and a background-selection flag. All fields are independent and unchecked.
 */
package library.mv.com.mssdklibrary.music.dto;

/**
 * 搜索页选用一段音乐的事件
 */
public class MusicUseEvent {
    private String audioID;
    private String fileName;
    private String filePath;
    /**
     * Stored as floats, with no check that start comes before end or that either lies within the
     * file.
     */
    private float startPosition;
    private float endPosition;
    private boolean selectBackground;

    public String getAudioID() {
        return audioID;
    }

    public void setAudioID(String audioID) {
        this.audioID = audioID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public float getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(float startPosition) {
        this.startPosition = startPosition;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(float endPosition) {
        this.endPosition = endPosition;
    }

    public boolean isSelectBackground() {
        return selectBackground;
    }

    public void setSelectBackground(boolean selectBackground) {
        this.selectBackground = selectBackground;
    }
}
