package com.veltatix.pay.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

/**
 * 商品信息返回类
 */
public class GoodsInfoResp extends PublicResp {

    // 时区
    public String tz;

    // 商品信息
    public GoodsItem goods_info;

}
