/*
 * Response model with one integer, pay_result, typed into PublicDataResp by passing itself as the
 * type argument.
 */
package com.veltatix.pay.model.media;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class MediaQueryPayResultResp extends PublicDataResp<MediaQueryPayResultResp> {
    private int pay_result;

    public int getPay_result() {
        return pay_result;
    }

    public void setPay_result(int pay_result) {
        this.pay_result = pay_result;
    }
}
