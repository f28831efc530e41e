/*
 * Response type for praise messages, a list of PrasieMsgItem.
 */
package com.veltatix.message.praise.model;

import com.veltatix.baselibrary.core.httpmodel.PublicListResp;

public class PraiseMsgResp extends PublicListResp<PrasieMsgItem>{
}
