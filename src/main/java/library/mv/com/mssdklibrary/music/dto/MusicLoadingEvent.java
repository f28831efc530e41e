/*
 * Pairs a MusicItem with an int pre; the holder does no range check on pre, so any int passes
 * through.
 */
package library.mv.com.mssdklibrary.music.dto;

public class MusicLoadingEvent {
    private MusicItem item;
    private int pre;

    public int getPre() {
        return pre;
    }

    public void setPre(int pre) {
        this.pre = pre;
    }

    public MusicItem getItem() {
        return item;
    }

    public void setItem(MusicItem item) {
        this.item = item;
    }
}
