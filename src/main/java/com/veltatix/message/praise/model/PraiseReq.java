package com.veltatix.message.praise.model;

/**
 * Query for praise messages; the token field is named token, not userToken.
 */
public class PraiseReq {
    public String command="getPraiseMsg";//	string	是	请求指令码
    public String userId;//	string	是	用户ID
    public String token;//	string	是	用户token
    public int maxNum;//	integer	是	获取消息记录个数
    public String startId;//	string	是	获取记录起始索引
}
