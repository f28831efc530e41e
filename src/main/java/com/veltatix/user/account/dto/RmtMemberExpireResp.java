/*
 * Response for the membership-expiry reminder popup, extending PublicDataResp typed with itself.
 * It carries a prompt flag, a prompt type, the popup title and content text, and a team type, each
 * with a getter and setter. It implements Serializable, so an instance can be written out with
 * Java serialization.
 */
package com.veltatix.user.account.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.io.Serializable;

/**
 * @desc: 会员过期提醒弹窗回复bean
 */
public class RmtMemberExpireResp extends PublicDataResp<RmtMemberExpireResp> implements Serializable {
    private int expires_status ;//是否提示
    private int prompt_type;//提示类型
    private String title; //  标题
    private String content; //    内容
    /**
     * No comment here says what this number means.
     */
    private int team_type;

    public int getExpires_status() {
        return expires_status;
    }

    public void setExpires_status(int expires_status) {
        this.expires_status = expires_status;
    }

    public int getPrompt_type() {
        return prompt_type;
    }

    public void setPrompt_type(int prompt_type) {
        this.prompt_type = prompt_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTeam_type() {
        return team_type;
    }

    public void setTeam_type(int team_type) {
        this.team_type = team_type;
    }
}
