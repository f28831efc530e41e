/*
 * Holds a list of integer channel ids as a request body, added to what PublicTokenReq already
 * carries.
 */
package com.veltatix.user.interest;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

import java.util.List;

public class FollowChannelReq extends PublicTokenReq {
    private List<Integer> channel_list;

    public List<Integer> getChannel_list() {
        return channel_list;
    }

    public void setChannel_list(List<Integer> channel_list) {
        this.channel_list = channel_list;
    }
}
