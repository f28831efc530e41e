/*
 * Response of creating a media order. Its payload, this same class, carries the order_code that
 * the pay and query requests in this package also send.
 */
package com.veltatix.pay.model.media;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * The same class serves as both the response wrapper and its own data payload.
 */
public class MediaOrderResp extends PublicDataResp<MediaOrderResp> {
    private String order_code;

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }
}
