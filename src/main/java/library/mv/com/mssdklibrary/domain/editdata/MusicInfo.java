/*
 * Adds a file name to the audio entry it extends and narrows clone so that it returns MusicInfo
 * without a cast at the call site.
 */
package library.mv.com.mssdklibrary.domain.editdata;

/**
 * 单曲模式的音乐
 */
public class MusicInfo extends AduioInfo {
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public MusicInfo clone() {
        return (MusicInfo) super.clone();
    }
}
