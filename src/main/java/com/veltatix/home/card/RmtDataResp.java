/*
 * Holds the team details returned for an invite code, which RmtCardActivity reads to show the team
 * name and to decide whether joining is allowed.
 */
package com.veltatix.home.card;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * PublicDataResp is parameterised with this class itself, so the data that CardInfoController
 * passes on is also an RmtDataResp, and RmtCardActivity casts it back.
 */
public class RmtDataResp extends PublicDataResp<RmtDataResp> {

    private String team_name;
    private String team_id;
    private String invite_code;

    /**
     * When false, addRmtTeam shows team_info, or a fixed message if it is empty, instead of
     * joining.
     */
    private boolean team_state = true;//默认是true true 正常可以加入 false 不可以
    private String team_info;//为失败描述
    /**
     * Passed to MemberUtils.startAddTeamByCode when the user joins.
     */
    private int team_type;

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public boolean isTeam_state() {
        return team_state;
    }

    public void setTeam_state(boolean team_state) {
        this.team_state = team_state;
    }

    public String getTeam_info() {
        return team_info;
    }

    public void setTeam_info(String team_info) {
        this.team_info = team_info;
    }

    public int getTeam_type() {
        return team_type;
    }

    public void setTeam_type(int team_type) {
        this.team_type = team_type;
    }
}
