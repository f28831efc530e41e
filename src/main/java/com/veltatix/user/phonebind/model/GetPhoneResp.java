/*
 * Common response fields plus the bound cellphone number that getPhone reads.
 */
package com.veltatix.user.phonebind.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class GetPhoneResp extends PublicResp {
    public String cellphoneNumber;
}
