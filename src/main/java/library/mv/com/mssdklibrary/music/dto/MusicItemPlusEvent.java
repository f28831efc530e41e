/*
 * Carries one MusicItem with two independent success flags, isSuccess and isSuccessNew. It has no
 * logic, so a receiver sees exactly what the sender set, with both flags false and item null by
 * default.
 */
package library.mv.com.mssdklibrary.music.dto;

public class MusicItemPlusEvent {
    private boolean isSuccess;
    private MusicItem item;
    private boolean isSuccessNew;

    public boolean isSuccessNew() {
        return isSuccessNew;
    }

    public void setSuccessNew(boolean successNew) {
        isSuccessNew = successNew;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public MusicItem getItem() {
        return item;
    }

    public void setItem(MusicItem item) {
        this.item = item;
    }
}
