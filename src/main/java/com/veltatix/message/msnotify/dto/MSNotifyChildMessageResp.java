/*
 * One message of a list entry; as an IDetailReq it reports url_title as its asset id.
 */
package com.veltatix.message.msnotify.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

/**
 * <p>描述：美摄助手消息</p>
 */
public class MSNotifyChildMessageResp implements Serializable, IDetailReq {
    public String content;//消息内容
    public String create_time;//消息时间
    public int message_id;//消息id
    public int msg_type;//消息类型
    public String title;//消息标题
    public int type;//数据类型
    public String url;//消息链接
    public String url_title;//链接描述

    /**
     * Returns url_title unchanged, which stays null if the reply omitted it.
     */
    @Override
    public String getAssetId() {
        return url_title;
    }
}
