package com.veltatix.user;

/**
 * 购买会员成功后   发送事件总线通知
 */
public class BuyMemberSuccessEvent {
    /**
     * There is no constructor, so type reads 0 and both flags read false until assigned.
     */
    public int type;    //会员类型
    public boolean isSuccess;   //是否成功
    public boolean isEnterSuccess;
}
