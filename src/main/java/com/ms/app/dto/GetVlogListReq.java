/*
 * Request for a page of vlogs that adds a user id, a starting index and a count to the token
 * request it extends.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

public class GetVlogListReq extends PublicTokenBaseReq {

    private String user_id;

    /**
     * A plain int, so it is 0 until setStart_vlog_idx is called.
     */
    private int start_vlog_idx;

    /**
     * Also an int that stays 0 if the caller never sets it.
     */
    private int vlog_count;


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getStart_vlog_idx() {
        return start_vlog_idx;
    }

    public void setStart_vlog_idx(int start_vlog_idx) {
        this.start_vlog_idx = start_vlog_idx;
    }

    public int getVlog_count() {
        return vlog_count;
    }

    public void setVlog_count(int vlog_count) {
        this.vlog_count = vlog_count;
    }
}
