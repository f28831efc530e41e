/*
 * Payment-parameter response; payment goes ahead only with errNo 0 and non-null data.
 */
package com.veltatix.pay.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class PayOrderResp extends PublicResp{
public PayOrderData data;
}
