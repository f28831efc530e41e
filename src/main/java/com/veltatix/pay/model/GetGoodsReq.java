/*
 * Request parameters for the goods list query; the command and language fields carry default
 * values, and the filter fields are set by the caller.
 */
package com.veltatix.pay.model;

/**
 * 获取商品请求类
 */
public class GetGoodsReq {
    // 用户id
    public String userId;
    // 用户token
    public String token;

    public int goodsType;
    public String goodsValueUnit;
    public String goodsValue;

    // 指定命令类型：getGoodsList
    public String command = "getGoodsList";
    // 语言
    public String lang = "zh_CN";

}
