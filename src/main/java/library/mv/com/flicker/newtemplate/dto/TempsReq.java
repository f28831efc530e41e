/*
 * Request body for the template list: the inherited token fields plus the asking user and an int
 * type.
 */
package library.mv.com.flicker.newtemplate.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

/**
 * Template list request (/v1/hottemplate/hottemplatelist).
 */
public class TempsReq extends PublicTokenBaseReq {
    private String user_id;
    /**
     * When never set, type is sent as 0, because the class gives it no other default.
     */
    private int type;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
