/*
 * Receives the three tap targets of a music row, each handed the tapped MusicItem.
 */
package library.mv.com.mssdklibrary.music.view;

import library.mv.com.mssdklibrary.music.dto.MusicItem;

public interface IMusicClickCallBack {
    void clickMoreMusic(MusicItem item);
    void clickMusic(MusicItem item);
    void clickMusicImage(MusicItem item);
}
