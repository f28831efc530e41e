/*
 * Response model for the attend call; its data object, carrying the tips text for new and old
 * users, goes to LoginWithCodeCallBack.setSuccess. Like ActivityStatusResp, it is its own
 * PublicDataResp type argument.
 */
package com.veltatix.user.login.invitation;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class AttendInvivationResp extends PublicDataResp<AttendInvivationResp>
{
    private String newuser_tips;
    private String olduser_tips;

    public String getNewuser_tips()
    {
        return newuser_tips;
    }

    public void setNewuser_tips(String newuser_tips)
    {
        this.newuser_tips = newuser_tips;
    }

    public String getOlduser_tips()
    {
        return olduser_tips;
    }

    public void setOlduser_tips(String olduser_tips)
    {
        this.olduser_tips = olduser_tips;
    }
}
