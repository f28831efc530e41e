/*
 * Names the order to pay, together with the current user's token and id.
 */
package com.veltatix.pay.model;

public class PayOrderReq {
public String orderCode;
public String token;
public String userId;
}
