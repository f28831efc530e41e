/*
 * Token request that adds a last read time as a string.
 */
package com.veltatix.message.msnotify.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class MSNotifyCountReq extends PublicTokenReq {
    public String last_read_time;
}
