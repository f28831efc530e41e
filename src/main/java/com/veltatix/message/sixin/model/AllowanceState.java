/*
 * Integer codes for who may send messages, plus message-permission flags.
 */
package com.veltatix.message.sixin.model;

public interface AllowanceState {
    int AllowAll = 0;//允许所有人 -允许所收到的信息
    int AllowOnlyFollowed = 1;//仅关注对象和朋友
    int AllowNone =2;//不允许任何人
    int MsgAllowPart = 0;
    int MsgAllowedAll = 1;
}
