package library.mv.com.mssdklibrary.music.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

/**
 * Response extending PublicResp whose list field holds a single MusicMaterialSearchItem, not a
 * collection, and is null until set.
 */
public class MusicMaterialSearchResp extends PublicResp {
    private MusicMaterialSearchItem list;

    public MusicMaterialSearchItem getList() {
        return list;
    }

    public void setList(MusicMaterialSearchItem list) {
        this.list = list;
    }
}
