/*
 * Typed on itself, so the payload it carries is another SearchUserResp, whose list holds the found
 * users as UserItemNew entries.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import java.util.List;

/**
 * 搜索用户的结果。
 */
public class SearchUserResp extends PublicDataResp<SearchUserResp> {
    private List<UserItemNew> list;

    public List<UserItemNew> getList() {
        return list;
    }

    public void setList(List<UserItemNew> list) {
        this.list = list;
    }
}
