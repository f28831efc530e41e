/*
 * Request body that, like the pay request, adds one order_code to the PublicTokenReq fields; it is
 * null unless set.
 */
package com.veltatix.pay.model.media;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class MediaQueryPayResultReq extends PublicTokenReq {
    private String order_code;

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }
}
