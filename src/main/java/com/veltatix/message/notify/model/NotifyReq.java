package com.veltatix.message.notify.model;

/**
 * Query for system messages; a null startId requests the first page.
 */
public class NotifyReq {
    public String command = "getSystemMsg";
    public String startId;// string 是 获取记录起始索引
    public int maxNum;// int 是 获取记录个数
    public String userId;// string 是 用户id
    public String userToken;// string 是 用户token
}
