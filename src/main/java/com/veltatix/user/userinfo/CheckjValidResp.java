/*
 * Response whose only own field is an integer action number.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class CheckjValidResp extends PublicResp {
   public int actionNo;
}
