/*
 * Reply data holding a total message count and a list of new message ids.
 */
package com.veltatix.message.msnotify.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class MSNotifyCountResp extends PublicDataResp<MSNotifyCountResp> {
    public int count;//当前用户总消息数
    public List<Integer> list;//新消息列表
}
