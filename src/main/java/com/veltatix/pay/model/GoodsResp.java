package com.veltatix.pay.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

/**
 * 获取商品返回类
 */
public class GoodsResp extends PublicResp {

    // 商品列表
    public List<GoodsItem> goodsList;

}
