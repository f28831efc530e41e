/*
 * Holds one entry of a followed-user list as parsed from a list response, and exposes it through
 * IFollowItem so rows can read name, photo, follow state and badge flags. The follow state lives
 * in relationship, which setfollow overwrites in place after a toggle. The badge checks are
 * computed from the stored fields.
 */
package com.veltatix.follow.list.model;

public class FollowItem implements IFollowItem {

    public String userId;
    public String userName;
    public int relationship;
    public String followTime;
    public String profilePhotoUrl;
    public int userType = -1;
    public String userTitle;
    public boolean is_member;
    public int userFlag;
    //商业图片会员
    public boolean is_company_member;
    public boolean is_super_member;
    /**
     * Only the value 1 makes isEditor return true; it is private, so read and write it through the
     * accessors below.
     */
    private int cutter_status;
    public boolean isSelect;


    @Override
    public boolean is_vip() {
        // Any non-zero userFlag counts as VIP, e.g. 2 gives true and 0 gives false.
        return userFlag != 0;
    }

    @Override
    public int is_follow() {
        return relationship;
    }

    @Override
    public String getName() {
        return userName;
    }

    @Override
    public String getSign() {
        return null;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getPhoto() {
        return profilePhotoUrl;
    }

    @Override
    public void setfollow(int status) {
        this.relationship = status;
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

    public boolean isSVip() {
        return is_super_member;
    }
}
