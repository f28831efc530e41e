/*
 * Request body for the state of several templates in one call: the comma-joined ids, the asking
 * user and an int type, added to the inherited token fields.
 */
package library.mv.com.flicker.newtemplate.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

/**
 * Asks the state of templates by id; id is a comma list such as "12,34".
 */
public class GetTemplateStateReq extends PublicTokenBaseReq {
    private String id;
    private String user_id;
    /**
     * When never set, type is sent as 0, the int default, because nothing here gives it another
     * value.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
