/*
 * Reply type adding a cellphoneNumber string to the PublicResp fields.
 */
package com.veltatix.user.findpwd;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class GetEpAccountCodeRes extends PublicResp {
    public String cellphoneNumber;//国际号码 + "-" + 手机号；华语圈为手机号

}
