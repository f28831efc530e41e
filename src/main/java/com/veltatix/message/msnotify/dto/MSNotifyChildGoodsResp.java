package com.veltatix.message.msnotify.dto;

import java.io.Serializable;

/**
 * <p>描述：美摄助手消息</p>
 */
public class MSNotifyChildGoodsResp implements Serializable {
    public String create_time;//消息时间
    public String goods_name;//商品名称
    public int goods_type;//商品类型
    /**
     * Integer amount. Read it together with goods_value_unit.
     */
    public int goods_value;//商品金额
    public int goods_value_unit;//商品单位
    public int message_id;//消息id
    public int pay_mode;//支付方式
    public int status;//订单状态
}
