/*
 * Table and column names that ContactDbHelper uses to create, write, query and delete rows of
 * contact_info.
 */
package com.veltatix.home.follow.db;

public class ContactTable {
    public static final String TABLE = "contact_info";
    public static final String USERID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String CONTACT_NAME = "contact_name";
    public static final String USER_FLAG = "user_flag";
    public static final String CUTTER_STATUS = "cutter_status";
    public static final String IS_COMPANY_MEMBER = "is_company_member";
    public static final String IS_MEMBER = "is_member";
    public static final String IS_EDTOR = "is_edtor";

    public static final String USER_PHONE = "user_phone";
    /**
     * Id of the logged-in user who owns the row; every query and single-row delete filters on it.
     */
    public static final String CUR_USERID = "cur_userid";

    public static final String PROFILE_PHOTO_URL = "profile_photo_url";
}
