/*
 * Server payment parameters: the WeChat request fields, or ali_data alone for an Alipay payment.
 */
package com.veltatix.pay.model;

public class PayOrderData {
public String timestamp;
public String noncestr;
public String prepayid;
public String partnerid;
public String packagestr;
public String sign;
public String appid;
public String ali_data;
}
