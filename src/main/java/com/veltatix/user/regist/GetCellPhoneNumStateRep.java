/*
 * Response to the cellphone-number state query: the common PublicResp fields plus one int
 * userFlag.
 */
package com.veltatix.user.regist;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class GetCellPhoneNumStateRep extends PublicResp {
    private int userFlag;

    public int getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(int userFlag) {
        this.userFlag = userFlag;
    }
}
