/*
 * One discovery list entry, exposed to the follow list through IFollowItem. The follow state is
 * stored in the server's encoding, where 2 has its own meaning. is_follow() and setfollow
 * translate between that encoding and the 0/1 form the interface uses.
 */
package com.veltatix.discovery;

import com.veltatix.follow.list.model.IFollowItem;

public class DiscoveryItem implements IFollowItem {

    private int rank_id;
    private String user_name;
    private String user_id;
    private String profile_photo_url;
    private String signature;
    /**
     * Raw server value; read through is_follow(), not directly.
     */
    private int is_follow;
    public boolean is_member;
    public boolean is_company_member;
    public boolean is_super_member;
    private boolean is_vip;
    private int cutter_status;

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public void setProfile_photo_url(String profile_photo_url) {
        this.profile_photo_url = profile_photo_url;
    }

    public void setRank_id(int rank_id) {
        this.rank_id = rank_id;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public boolean is_vip() {
        return is_vip;
    }

    @Override
    public int is_follow() {
        // Stored 2 maps to 0; any other value, including the default 0, maps to 1.
        return is_follow == 2 ? 0 : 1;
    }

    @Override
    public String getName() {
        return user_name;
    }

    @Override
    public String getUserId() {
        return user_id;
    }

    @Override
    public String getPhoto() {
        return profile_photo_url;
    }

    @Override
    public String getSign() {
        return signature;
    }

    @Override
    public void setfollow(int is_follow) {
        // Inverse of is_follow(): any nonzero input is stored as 1 and zero as 2, so setfollow(0)
        // followed by is_follow() returns 0.
        if (is_follow != 0) {
            this.is_follow = 1;
        } else {
            this.is_follow = 2;
        }
    }

    @Override
    public boolean isMember() {
        return  is_member;
    }

    @Override
    public boolean isEPMember() {
        return  is_company_member;
    }

    @Override
    public boolean isSMember() {
        return  is_super_member;
    }

    public int getCutter_status() {
        return cutter_status;
    }

    public void setCutter_status(int cutter_status) {
        this.cutter_status = cutter_status;
    }

    @Override
    public boolean isEditor() {
        // Only a cutter_status of exactly 1 counts as editor; 0 or any other value does not.
        return  cutter_status == 1;
    }
}
