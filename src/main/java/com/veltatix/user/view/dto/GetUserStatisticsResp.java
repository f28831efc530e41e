/*
 * Response model holding three counts, followCount, fansCount and praiseCount. They are read as
 * direct fields of the response, not from a nested data payload as the PublicDataResp models are.
 */
package com.veltatix.user.view.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class GetUserStatisticsResp extends PublicResp {
    private int followCount;
    private int fansCount;
    private int praiseCount;

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }
}
