/*
 * Request parameters for the recommended-users call that InterestModel.sendRemmendUserReq sends to
 * /user/. The constructor presets the command name, and three channel ids are carried as strings
 * that stay null until set.
 */
package com.veltatix.user.interest;

import java.io.Serializable;

public class RecommendUserReq implements Serializable{
    public String command;
    private String channel1Id;
    private String channel2Id;
    private String channel3Id;

    public RecommendUserReq(){
        // Every instance starts with this command, so callers only fill in the channel ids.
        command="getNewerRecommendUsersNew";
    }

    public String getChannel1Id() {
        return channel1Id;
    }

    public void setChannel1Id(String channel1Id) {
        this.channel1Id = channel1Id;
    }

    public String getChannel2Id() {
        return channel2Id;
    }

    public void setChannel2Id(String channel2Id) {
        this.channel2Id = channel2Id;
    }

    public String getChannel3Id() {
        return channel3Id;
    }

    public void setChannel3Id(String channel3Id) {
        this.channel3Id = channel3Id;
    }
}
