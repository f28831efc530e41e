/*
 * Holds level and parent_id on top of the fields of PublicTokenBaseReq, with plain getters and
 * setters and no checks on either value.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

public class GetCityListReq extends PublicTokenBaseReq {
    private int level;
    private long parent_id;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }
}
