/*
 * Request body with one id and an int type on top of the inherited token fields; no type value
 * other than 1 is defined here.
 */
package library.mv.com.flicker.postersvideo.list.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

/**
 * Reports the download or use of one poster or template (type 1 download).
 */
public class PosterStatisticalReq extends PublicTokenBaseReq {
    private String id;
    /**
     * When never set, type is sent as 0, not the download code 1.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
