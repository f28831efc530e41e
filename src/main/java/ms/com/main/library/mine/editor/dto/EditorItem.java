/*
 * Holds one editor in the list: identity, profile photo, membership flags, editor status,
 * expertise tags as text and a list of EditorVideo works. It is a plain bean filled from the list
 * response. The boolean getters use the raw field names, such as is_member(), instead of
 * isIs_member. Numbers and booleans default to 0 and false, and both lists stay null until set, so
 * the row view must check them before iterating.
 */
package ms.com.main.library.mine.editor.dto;

import java.util.List;

/**
 * 剪辑师列表的一项：用户信息、擅长领域标签与几条作品。
 */
public class EditorItem {
    private String user_id;
    private String user_name;
    private String profile_photo_url;
    private int relationship;
    private boolean is_member;
    private boolean is_company_member;
    private boolean is_super_member;
    /**
     * isEditor reads this value; every value other than 1 counts as not an editor.
     */
    private int cutter_status;
    /**
     * Tags arrive as display strings here, while the application sends tag ids; the two are not
     * linked in this class.
     */
    private List<String> tag_list;
    /**
     * How many works it holds is set by asset_size in EditorReq.
     */
    private List<EditorVideo> asset_list;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getProfile_photo_url() {
        return profile_photo_url;
    }

    public void setProfile_photo_url(String profile_photo_url) {
        this.profile_photo_url = profile_photo_url;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public boolean is_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    public boolean is_company_member() {
        return is_company_member;
    }

    public void setIs_company_member(boolean is_company_member) {
        this.is_company_member = is_company_member;
    }

    public boolean is_super_member() {
        return is_super_member;
    }

    public void setIs_super_member(boolean is_super_member) {
        this.is_super_member = is_super_member;
    }

    public int getCutter_status() {
        return cutter_status;
    }

    public void setCutter_status(int cutter_status) {
        this.cutter_status = cutter_status;
    }

    /**
     * cutter_status 为 1 表示已认证剪辑师。
     */
    public boolean isEditor() {
        return cutter_status == 1;
    }

    public List<String> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<String> tag_list) {
        this.tag_list = tag_list;
    }

    public List<EditorVideo> getAsset_list() {
        return asset_list;
    }

    public void setAsset_list(List<EditorVideo> asset_list) {
        this.asset_list = asset_list;
    }
}
