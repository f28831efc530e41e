/*
 * Delete request: the inherited token fields plus one message id.
 */
package com.veltatix.message.msnotify.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class DeleteMsgReq extends PublicTokenReq {
    public int message_id;
}
