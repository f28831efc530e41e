/*
 * Response model for the activity-status request; getActivityStatus passes its data object to
 * GetActivityStatusCallBack.onSuccess. The class is its own PublicDataResp type argument, so data
 * is another ActivityStatusResp carrying keyword, description and an integer status.
 */
package com.veltatix.user.login.invitation;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class ActivityStatusResp extends PublicDataResp<ActivityStatusResp>
{
    private String sqhd_keyword;
    private String sqhd_describe;
    private int sqhd_status;

    public String getSqhd_keyword()
    {
        return sqhd_keyword;
    }

    public void setSqhd_keyword(String sqhd_keyword)
    {
        this.sqhd_keyword = sqhd_keyword;
    }

    public String getSqhd_describe()
    {
        return sqhd_describe;
    }

    public void setSqhd_describe(String sqhd_describe)
    {
        this.sqhd_describe = sqhd_describe;
    }

    public int getSqhd_status()
    {
        return sqhd_status;
    }

    public void setSqhd_status(int sqhd_status)
    {
        this.sqhd_status = sqhd_status;
    }
}
