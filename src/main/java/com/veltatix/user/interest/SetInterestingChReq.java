/*
 * Serializable request body for InterestModel.setUserInterestingCh. It holds up to three channel
 * ids and a user id, all as strings, and any field left unset stays null.
 */
package com.veltatix.user.interest;

import java.io.Serializable;

public class SetInterestingChReq implements Serializable {
    private String channel1Id;
    private String channel2Id;

    private String channel3Id;
    private String userId;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
