/*
 * Holds one team member's fields with plain getters and setters, and does no conversion or
 * checking of the values.
 */
package ms.com.main.library.mine.team.dto;

/**
 * 我的团队成员项
 */
public class MyTeamMemberItem {

    private String user_id;
    private String profile_photo_url;
    private String user_name;
    private int member_type;
    private int ismanage;
    private boolean iscutter;  //默认false

    /**
     * The getter is named iscutter() rather than isIscutter(), so tools that pair accessors by the
     * JavaBeans is/get plus property rule may not match it with setIscutter.
     */
    public boolean iscutter() {
        return iscutter;
    }

    public void setIscutter(boolean iscutter) {
        this.iscutter = iscutter;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getProfile_photo_url() {
        return profile_photo_url;
    }

    public void setProfile_photo_url(String profile_photo_url) {
        this.profile_photo_url = profile_photo_url;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getMember_type() {
        return member_type;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public int getIsmanage() {
        return ismanage;
    }

    public void setIsmanage(int ismanage) {
        this.ismanage = ismanage;
    }
}
