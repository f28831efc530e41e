/*
 * Response wrapper whose payload is a list of UserChannelTopItem; getList returns the stored
 * reference, which stays null until setList is called.
 */
package com.veltatix.personal.channel;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class UserChannelTopResp extends PublicDataResp<UserChannelTopResp> {
   private List<UserChannelTopItem> list;

    public List<UserChannelTopItem> getList() {
        return list;
    }

    public void setList(List<UserChannelTopItem> list) {
        this.list = list;
    }
}
