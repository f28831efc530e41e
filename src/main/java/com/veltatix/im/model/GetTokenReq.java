/*
 * Request body whose constructor fixes the command that selects the token call.
 */
package com.veltatix.im.model;

import com.veltatix.baselibrary.core.httpmodel.PublicReq;

public class GetTokenReq extends PublicReq {
    public GetTokenReq() {
        this.command = "getRCIMToken";
    }
}
