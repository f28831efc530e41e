/*
 * Request model for a media order: adds a goods id and an integer pay mode to the fields inherited
 * from PublicTokenReq.
 */
package com.veltatix.pay.model.media;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class MediaOrderReq extends PublicTokenReq {
    private String goods_id;
    private int pay_mode;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public int getPay_mode() {
        return pay_mode;
    }

    public void setPay_mode(int pay_mode) {
        this.pay_mode = pay_mode;
    }
}
