/*
 * Unlike PosterCategoryItem, data here is a single object, not a list, and that object's list
 * field holds the posters.
 */
package library.mv.com.flicker.postersvideo.list.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import java.util.List;

/**
 * One flat list of posters (/v1/videoposters/getonevideoposterslist). The reply itself has this
 * type, with the list in data.
 */
public class PosterCategoryItemSimple extends PublicDataResp<PosterCategoryItemSimple> {
    /**
     * Holds null when the reply has no list, because no default is set.
     */
    private List<PosterItem> list;

    public List<PosterItem> getList() {
        return list;
    }

    public void setList(List<PosterItem> list) {
        this.list = list;
    }
}
