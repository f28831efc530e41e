/*
 * Plain mutable holder for one packed draft's output: two file paths plus the video's width,
 * height and duration. It has no checks or defaults, so paths stay null and numbers stay 0 until
 * set, and a reader cannot tell an unset field from a real zero.
 */
package library.mv.com.fusionmedia.draft;

/**
 * What DraftManager made of a draft for the cloud: the packed draft zip, its preview video or
 * cover, and the video's size and duration.
 */
public class CreateDraftSuccessDTO {
    private String zipPath;
    private String preVideoPath;
    private int width;
    private int height;
    private long duration;

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getPreVideoPath() {
        return preVideoPath;
    }

    public void setPreVideoPath(String preVideoPath) {
        this.preVideoPath = preVideoPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
