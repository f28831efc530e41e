/*
 * Request body that adds the cellphone number to the common PublicReq fields.
 */
package com.veltatix.user.phonebind.model;

import com.veltatix.baselibrary.core.httpmodel.PublicReq;

public class BindPhoneReq extends PublicReq {
    public String cellphoneNumber;
}
