/*
 * Adds only the poster id list to the inherited token fields. Nothing here checks or formats the
 * list, so callers join the ids themselves.
 */
package library.mv.com.flicker.postersvideo.list.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

/**
 * Asks the state of posters by id; id is a comma list such as "7,9,12".
 */
public class GetPosterStateReq extends PublicTokenBaseReq {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
