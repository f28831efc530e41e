/*
 * Query for one page of messages; getMsNotify fills it, with page_size 20 and client_version 1.
 */
package com.veltatix.message.msnotify.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

import java.io.Serializable;

public class MSNotifyReq extends PublicTokenReq implements Serializable {
    public int page;//用来标识当前需要返回第 n 页的数据
    public int page_size;//每页条数
    public int client_version;//客户端版本号
    public String message_ids;//新消息列表去头去尾的字符串
}
