/*
 * Result of order creation: the shared response fields plus the order code that is paid next.
 */
package com.veltatix.pay.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class OrderResp extends PublicResp {
    public String orderCode;//订单号
}
