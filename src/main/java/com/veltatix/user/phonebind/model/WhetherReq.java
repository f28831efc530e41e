/*
 * Extends the response base PublicResp and adds a single boolean field named whether.
 */
package com.veltatix.user.phonebind.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class WhetherReq  extends PublicResp {
    public boolean whether;
}
