/*
 * Response extending PublicResp that holds a list of MusicMaterialCategoryItem entries; the list
 * stays null until set, so callers check for null before iterating.
 */
package library.mv.com.mssdklibrary.music.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

public class MusicMaterialCategoryResp extends PublicResp {
    private List<MusicMaterialCategoryItem> list;

    public List<MusicMaterialCategoryItem> getList() {
        return list;
    }

    public void setList(List<MusicMaterialCategoryItem> list) {
        this.list = list;
    }
}
