/*
 * Carries a single template id on top of the token fields it inherits from PublicTokenBaseReq, and
 * has no other state or behaviour.
 */
package library.mv.com.flicker.newtemplate.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

/**
 * Template detail request: one template by id.
 */
public class GetTemplateDetailReq extends PublicTokenBaseReq {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
