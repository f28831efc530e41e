/*
 * Response fields that the token call fills: profile photo, user id, name and token.
 */
package com.veltatix.im.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class GetTokenResp extends PublicResp {
    public String profilePhotoUrl;
    public String userId;
    public String userName;
    public String rcIMToken;
}
