/*
 * Carries a login reply's user id, channel type, new-user flag and token.
 */
package com.veltatix.user.login;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class EPLoginResp  extends PublicResp{

    public String userId;
    public int  channelType;
    public boolean newUser;
    public String token;

}
