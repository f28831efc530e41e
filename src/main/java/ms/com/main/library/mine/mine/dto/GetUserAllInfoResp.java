/*
 * Holds one response of a user's full profile data: identity, profile photo, counts of videos,
 * praise, follows, fans, HD uploads, watermarks, coins and credits, plus personal, company and
 * cutter states with their expiry times. Each field has a plain getter and setter with no checks
 * or conversion, and isEditor is the one derived value. The class passes itself as the type
 * argument of PublicDataResp.
 */
package ms.com.main.library.mine.mine.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class GetUserAllInfoResp extends PublicDataResp<GetUserAllInfoResp> {
    /**
     * String fields stay null until set, and no value is validated or trimmed here.
     */
    private String user_id;
    private String user_name;
    private String profile_photo_url;
    /**
     * Kept as a raw int, and this class gives no meaning to its values.
     */
    private int yidun_flag;
    /**
     * Counts are plain ints that default to 0 when never set, so an unset count and a real zero
     * look the same to callers.
     */
    private int videos_count;
    private int praise_count;
    private int follow_count;
    private int fans_count;
    private int hd_upload_count;
    private int watermark_count;
    private int coins_count;
    private int credits_count;
    private boolean is_member;
    /**
     * Expiry times are kept as unparsed strings, and no format is checked or assumed in this
     * class.
     */
    private String member_expire_time;
    private boolean is_company_member;
    private String company_member_expire_time;
    /**
     * Read by isEditor, where only the value 1 counts as editor status.
     */
    private int cutter_status;
    private String cutter_expire_time;

    /**
     * True only when cutter_status is exactly 1, so 0 (the default when never set) or 2 both give
     * false, and cutter_expire_time is not consulted.
     */
    public boolean isEditor(){
        return cutter_status == 1;
    }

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

    public int getYidun_flag() {
        return yidun_flag;
    }

    public void setYidun_flag(int yidun_flag) {
        this.yidun_flag = yidun_flag;
    }

    public int getVideos_count() {
        return videos_count;
    }

    public void setVideos_count(int videos_count) {
        this.videos_count = videos_count;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getHd_upload_count() {
        return hd_upload_count;
    }

    public void setHd_upload_count(int hd_upload_count) {
        this.hd_upload_count = hd_upload_count;
    }

    public int getWatermark_count() {
        return watermark_count;
    }

    public void setWatermark_count(int watermark_count) {
        this.watermark_count = watermark_count;
    }

    public int getCoins_count() {
        return coins_count;
    }

    public void setCoins_count(int coins_count) {
        this.coins_count = coins_count;
    }

    public int getCredits_count() {
        return credits_count;
    }

    public void setCredits_count(int credits_count) {
        this.credits_count = credits_count;
    }

    /**
     * Named is_member rather than following the getX form of the other accessors, so callers must
     * use this exact name.
     */
    public boolean is_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    public String getMember_expire_time() {
        return member_expire_time;
    }

    public void setMember_expire_time(String member_expire_time) {
        this.member_expire_time = member_expire_time;
    }

    public boolean is_company_member() {
        return is_company_member;
    }

    public void setIs_company_member(boolean is_company_member) {
        this.is_company_member = is_company_member;
    }

    public String getCompany_member_expire_time() {
        return company_member_expire_time;
    }

    public void setCompany_member_expire_time(String company_member_expire_time) {
        this.company_member_expire_time = company_member_expire_time;
    }
    public int getCutter_status() {
        return cutter_status;
    }

    public void setCutter_status(int cutter_status) {
        this.cutter_status = cutter_status;
    }

    public String getCutter_expire_time() {
        return cutter_expire_time;
    }

    public void setCutter_expire_time(String cutter_expire_time) {
        this.cutter_expire_time = cutter_expire_time;
    }

}
