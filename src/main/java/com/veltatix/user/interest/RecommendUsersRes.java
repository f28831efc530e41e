/*
 * Reply listing recommended users as UserItem objects; users is null if the reply omits it.
 */
package com.veltatix.user.interest;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.search.model.UserItem;

import java.util.List;

public class RecommendUsersRes extends PublicResp {
    private List<UserItem> users;

    public List<UserItem> getUsers() {
        return users;
    }

    public void setUsers(List<UserItem> users) {
        this.users = users;
    }
}
