/*
 * Response that wraps a list of company account entries; the list stays null until setList is
 * called.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

public class GetEPAccountListRes extends PublicResp {

    private List<GetEPAccountListItemRes> list;

    public List<GetEPAccountListItemRes> getList() {
        return list;
    }

    public void setList(List<GetEPAccountListItemRes> list) {
        this.list = list;
    }
}
