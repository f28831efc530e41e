/*
 * One entry of MSNotifyResp.list, pairing a message with its goods data.
 */
package com.veltatix.message.msnotify.dto;

import java.io.Serializable;

/**
 * <p>描述：美摄助手消息</p>
 */
public class MSNotifyChildResp implements Serializable {
    public MSNotifyChildGoodsResp goods;//消息中涉及到的订单类商品信息
    public MSNotifyChildMessageResp message;//消息
}
