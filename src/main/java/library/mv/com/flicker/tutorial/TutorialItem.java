/*
 * Holds the two media URLs of one tutorial entry; the list adapter reads both from the first item
 * of a scene, showing its thumbnail and playing its video on click.
 */
package library.mv.com.flicker.tutorial;

public class TutorialItem {

    private String video_file_url;
    private String thumbnail_file_url;

    public String getVideo_file_url() {
        return video_file_url;
    }

    public void setVideo_file_url(String video_file_url) {
        this.video_file_url = video_file_url;
    }

    public String getThumbnail_file_url() {
        return thumbnail_file_url;
    }

    public void setThumbnail_file_url(String thumbnail_file_url) {
        this.thumbnail_file_url = thumbnail_file_url;
    }
}
