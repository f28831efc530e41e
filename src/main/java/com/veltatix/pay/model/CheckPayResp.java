package com.veltatix.pay.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

/**
 * 查询支付结果的返回类
 */
public class CheckPayResp extends PublicResp {

    // 支付结果码
    public int successCode;

}
