/*
 * Holds one team's record: its id, name, image, invite code, owner, grade, start and end time as
 * strings, and three pairs of member counts. MyTeamView reads it to fill the team header. It sums
 * the three *_number fields and the three *_all_number fields separately, and it asks isTrial to
 * decide whether to show the trial label. The only logic here is isTrial; every other member
 * stores or returns a field unchanged.
 */
package ms.com.main.library.mine.team.dto;

/**
 * 我的团队-获取团队信息Item
 */
public class Team {

    private String team_id;
    private String team_img;
    private String team_name;
    private String start_time;
    private String end_time;
    /**
     * Kept as received; the shown code never reads invite_code, and the invitation link is built
     * from team_id instead.
     */
    private String invite_code;
    private String user_id;
    private String grade;
    private int team_type;  //2是体验
    /**
     * Each count pairs with a matching *_all_number field, for plain, super and enterprise
     * members. MyTeamView adds the three of each kind together, so all six feed one shown ratio.
     */
    private int member_number;
    private int member_all_number;
    private int supermember_number;
    private int supermember_all_number;
    private int enterprisemember_number;
    private int enterprisemember_all_number;

    public int getTeam_type() {
        return team_type;
    }

    public void setTeam_type(int team_type) {
        this.team_type = team_type;
    }

    public int getEnterprisemember_all_number() {
        return enterprisemember_all_number;
    }

    public void setEnterprisemember_all_number(int enterprisemember_all_number) {
        this.enterprisemember_all_number = enterprisemember_all_number;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_img() {
        return team_img;
    }

    public void setTeam_img(String team_img) {
        this.team_img = team_img;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    /**
     * end_time is passed as-is to DateFormat.getDateFormTimePoint in MyTeamView, so its format
     * must be one that helper accepts.
     */
    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getMember_number() {
        return member_number;
    }

    public void setMember_number(int member_number) {
        this.member_number = member_number;
    }

    public int getMember_all_number() {
        return member_all_number;
    }

    public void setMember_all_number(int member_all_number) {
        this.member_all_number = member_all_number;
    }

    public int getSupermember_number() {
        return supermember_number;
    }

    public void setSupermember_number(int supermember_number) {
        this.supermember_number = supermember_number;
    }

    public int getSupermember_all_number() {
        return supermember_all_number;
    }

    public void setSupermember_all_number(int supermember_all_number) {
        this.supermember_all_number = supermember_all_number;
    }

    public int getEnterprisemember_number() {
        return enterprisemember_number;
    }

    public void setEnterprisemember_number(int enterprisemember_number) {
        this.enterprisemember_number = enterprisemember_number;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * The result is true only when team_type is exactly 2. Any other value, including the int
     * default 0 when the field was never set, counts as not trial.
     */
    public boolean isTrial() {
        return team_type == 2;
    }
}
