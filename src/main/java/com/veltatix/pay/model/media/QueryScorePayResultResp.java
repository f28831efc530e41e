/*
 * Response whose payload, this same class, holds one int status, which is 0 until set.
 */
package com.veltatix.pay.model.media;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * The same class serves as both the response wrapper and its own data payload.
 */
public class QueryScorePayResultResp extends PublicDataResp<QueryScorePayResultResp> {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
