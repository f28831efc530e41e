/*
 * Data holder for one channel: id, name, thumbnail URLs and a selection flag.
 */
package library.mv.com.mssdklibrary.channel.model;

public class ChannelItem {
    public int id;
    public String thumbnailUrl;
    public String tinyThumbnailUrl;
    public String tinyThumbnailUrl2;
    public String name;
    public boolean isSelect;
}
