/*
 * Request fields for creating an order; WEIXIN and ALIPAY are the payType values the controller
 * compares against.
 */
package com.veltatix.pay.model;

public class OrderReq {
    public String goodsId;//商品id
    public String lang = "zh_CN";
    public int v = 2;
    public int payType;
    public int payMode;
    public static final int WEIXIN = 1;
    public static final int ALIPAY = 2;
    public int couponId;
    public String token;
    public String userId;
    public String couponCode;
    public int cyclePayStatus = 0;//自动续费状态，默认为0
}
