/*
 * Request body for the fans list, with command fixed to getFansList.
 */
package com.veltatix.follow.fans.model;

public class FansReq {
    public String command="getFansList";


    public String followTime;//开始获取的时间
    public int maxNum;//一次需要获取的数据条数
    public String queryUserId;
    public String token;
    public String userId;
}
