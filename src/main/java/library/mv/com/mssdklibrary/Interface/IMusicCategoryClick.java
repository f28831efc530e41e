/*
 * Callback invoked with the music category item the user picked.
 */
package library.mv.com.mssdklibrary.Interface;

import library.mv.com.mssdklibrary.music.dto.MusicMaterialCategoryItem;

public interface IMusicCategoryClick {
    void clickCategory(MusicMaterialCategoryItem item);
}
