/*
 * One class serves both as the reply envelope and as each label: the outer object's data holds the
 * labels, and each label has its name and posters below.
 */
package library.mv.com.flicker.postersvideo.list.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import java.util.List;

/**
 * One poster label of the poster list (/v1/videoposters/videoposterslist) with its posters. The
 * reply itself has this type, with the labels in data.
 */
public class PosterCategoryItem extends PublicDataResp<List<PosterCategoryItem>> {
    private String label_name;
    /**
     * Holds null when the reply omits the field, because no empty-list default is set.
     */
    private List<PosterItem> list;

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public List<PosterItem> getList() {
        return list;
    }

    public void setList(List<PosterItem> list) {
        this.list = list;
    }
}
