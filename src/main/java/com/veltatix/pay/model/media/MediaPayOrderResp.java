/*
 * Response model with one string field, ali_data, typed into PublicDataResp by passing itself as
 * the type argument.
 */
package com.veltatix.pay.model.media;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class MediaPayOrderResp extends PublicDataResp<MediaPayOrderResp> {
    private String ali_data;//支付宝阿里返回的字符串

    public String getAli_data() {
        return ali_data;
    }

    public void setAli_data(String ali_data) {
        this.ali_data = ali_data;
    }
}
