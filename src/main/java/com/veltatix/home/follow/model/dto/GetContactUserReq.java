/*
 * Request extending PublicTokenReq that adds one mobiles string; the class imposes no format on
 * its contents.
 */
package com.veltatix.home.follow.model.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class GetContactUserReq extends PublicTokenReq {

    private String mobiles;

    public String getMobiles() {
        return mobiles;
    }

    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
    }
}
