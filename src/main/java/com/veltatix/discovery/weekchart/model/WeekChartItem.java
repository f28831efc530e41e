/*
 * Holds one ranked entry of the weekly chart, as parsed from the chart response. It exposes the
 * entry's author and asset fields through the follow-list and detail-request interfaces, so shared
 * follow and detail code can read it and update it. The follow state is kept in the server's
 * coding and translated whenever it is read or written.
 */
package com.veltatix.discovery.weekchart.model;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.follow.list.model.IFollowItem;

import java.io.Serializable;
import java.util.Date;

public class WeekChartItem implements IFollowItem, IDetailReq, Serializable {
    public int number;
    public Date publishDate;
    public String rankid;
    public String assetId;
    public String filmUserId;
    /**
     * Raw follow code as received. The value 2 means not followed, and any other value counts as
     * followed, as is_follow() and setfollow() read it.
     */
    public int is_follow;
    public String assetFlag;
    public String filmUrl;
    public String filmDesc;
    public String thumbUrl;
    public String userName;
    public boolean is_member;
    public boolean is_vip;
    public boolean is_company_member;
    public boolean is_super_member;
    public String userImageUrl;
    public String praiseCount;
    public boolean hasPraised;
    public String commentCount;
    public String viewsCount;
    public String publishUrl;
    public boolean hasRecommend;
    public int userFlag;

    /**
     * Kept private with accessors, unlike the other fields. Only the value 1 makes isEditor()
     * return true.
     */
    private int cutter_status;

    @Override
    public boolean is_vip() {
        return is_vip;
    }

    @Override
    public int is_follow() {
        // server value 2 maps to 0, anything else to 1
        return is_follow == 2 ? 0 : 1;
    }

    @Override
    public String getName() {
        return userName;
    }

    @Override
    public String getUserId() {
        return filmUserId;
    }

    @Override
    public String getSign() {
        // Chart entries carry no signature text, so callers always get null here.
        return null;
    }

    @Override
    public String getPhoto() {
        return userImageUrl;
    }

    @Override
    public void setfollow(int isFollow) {
        // Does the inverse of is_follow(): 0 stores 2 and any non-zero value stores 1. So
        // setfollow(0) then is_follow() gives 0, and setfollow(5) then is_follow() gives 1.
        if (isFollow != 0) {
            is_follow = 1;
        } else {
            is_follow = 2;
        }
    }

    @Override
    public boolean isMember() {
        return is_member;
    }

    @Override
    public boolean isEPMember() {
        return is_company_member;
    }

    @Override
    public boolean isSMember() {
        return is_super_member;
    }

    @Override
    public String getAssetId() {
        return assetId;
    }

    public int getCutter_status() {
        return cutter_status;
    }

    public void setCutter_status(int cutter_status) {
        this.cutter_status = cutter_status;
    }

    @Override
    public boolean isEditor() {
        return cutter_status == 1;
    }
}
