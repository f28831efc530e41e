/*
 * Integer codes for kinds of goods: MEMBER is 1 and MEIMEI is 2.
 */
package com.veltatix.gifts.model;

public interface GOODSTYPE {
    int MEMBER = 1;//会员
    int MEIMEI = 2;
}
