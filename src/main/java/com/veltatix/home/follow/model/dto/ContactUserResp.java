/*
 * Response holding a list of contact users on top of PublicDataResp parameterized with itself; the
 * list stays null until setList is called.
 */
package com.veltatix.home.follow.model.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class ContactUserResp extends PublicDataResp<ContactUserResp> {

    private List<ContactUserItem> list;

    public List<ContactUserItem> getList() {
        return list;
    }

    public void setList(List<ContactUserItem> list) {
        this.list = list;
    }
}
