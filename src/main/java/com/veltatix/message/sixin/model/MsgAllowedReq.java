/*
 * Request that adds the id of the user whose message permission is queried.
 */
package com.veltatix.message.sixin.model;

import com.veltatix.baselibrary.core.httpmodel.PublicReq;

public class MsgAllowedReq extends PublicReq {
    public String queryUserId;
}
