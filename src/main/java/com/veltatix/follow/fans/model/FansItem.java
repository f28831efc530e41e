/*
 * Data for one fan entry from the fans list response. Editor status is derived from cutter_status.
 */
package com.veltatix.follow.fans.model;

public class FansItem {
    public String followTime;
    public int relationship;
    public String userName;
    public boolean is_super_member;
    public boolean is_company_member;
    public boolean is_member;
    public String member_expire_time;
    public String profilePhotoUrl;
    public int userFlag;
    public String userId;
    public int cutter_status;

    public boolean is_edtor(){
        // Any value other than 1, including the int default of 0, means not an editor.
        return cutter_status==1;
    }

}
