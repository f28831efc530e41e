/*
 * Team response: it extends PublicDataResp with itself as the type argument, so one object is both
 * wrapper and data, and it holds a Team plus a list of MyTeamMemberItem.
 */
package ms.com.main.library.mine.team.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

/**
 * 我的团队：团队信息与成员列表
 */
public class MyTeamResp extends PublicDataResp<MyTeamResp> {
    private Team team;
    private List<MyTeamMemberItem> member;

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public List<MyTeamMemberItem> getMember() {
        return member;
    }

    public void setMember(List<MyTeamMemberItem> member) {
        this.member = member;
    }
}
