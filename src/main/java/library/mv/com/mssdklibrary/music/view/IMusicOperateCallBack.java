/*
 * Callback for renaming or deleting a given MusicItem, one method for each.
 */
package library.mv.com.mssdklibrary.music.view;

import library.mv.com.mssdklibrary.music.dto.MusicItem;

public interface IMusicOperateCallBack {
     void reNameMusic(MusicItem musicItem);

    void deleteMusic(MusicItem musicItem);
}
