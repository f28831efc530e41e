/*
 * Response body holding a user id and that user's message-allowance option.
 */
package com.veltatix.message.sixin.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class GetAllowanceResp extends PublicResp {
    public String userId;
    public int messageAllowanceOption;


}
