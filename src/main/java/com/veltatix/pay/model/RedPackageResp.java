/*
 * Holds money, day, uid and ctime; money starts at -1, so an unset amount differs from 0.
 */
package com.veltatix.pay.model;

public class RedPackageResp {
    public int money = -1;
    public String day;
    public String uid;
    public String ctime;
}
