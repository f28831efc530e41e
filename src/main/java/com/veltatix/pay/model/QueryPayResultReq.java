/*
 * Status query for an ordinary-goods order, sent with the current user's id and token.
 */
package com.veltatix.pay.model;

import com.veltatix.baselibrary.core.httpmodel.PublicReq;

public class QueryPayResultReq extends PublicReq {
    public String orderCode;
}
