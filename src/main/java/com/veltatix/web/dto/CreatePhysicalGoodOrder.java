/*
 * A plain request holder: payType and orderCode are stored and returned as given, with no checks,
 * so payType reads 0 and orderCode null until set.
 */
package com.veltatix.web.dto;

/**
 * A web page's order for goods paid with points: how to pay and the order's code.
 */
public class CreatePhysicalGoodOrder {
    private int payType;
    private String orderCode;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
