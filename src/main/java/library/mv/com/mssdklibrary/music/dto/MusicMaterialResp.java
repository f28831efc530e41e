/*
 * Response extending PublicResp whose list holds MusicMaterialItem pages; each page carries its
 * own materials and count, and the list starts null.
 */
package library.mv.com.mssdklibrary.music.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

public class MusicMaterialResp extends PublicResp {

    private List<MusicMaterialItem> list;

    public List<MusicMaterialItem> getList() {
        return list;
    }

    public void setList(List<MusicMaterialItem> list) {
        this.list = list;
    }
}
