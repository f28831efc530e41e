/*
 * Request body for the attend call; loginWithInvitationCode fills invitation_code from shared
 * preferences and posts it with a token.
 */
package com.veltatix.user.login.invitation;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class AttendInvivationReq extends PublicTokenReq
{
    private String invitation_code;

    public String getInvitation_code()
    {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code)
    {
        this.invitation_code = invitation_code;
    }
}
