/*
 * Query for one page of vlogs, sent with the inherited token fields. VlogLoadMoreModel fills
 * user_id, start_vlog_idx and a vlog_count of 20; need_ch is never set there, so it stays at the
 * int default 0.
 */
package com.veltatix.vlog;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

public class GetVlogListReq extends PublicTokenBaseReq {

    private int need_ch;
    private String user_id;
    //起始索引
    private int start_vlog_idx;
    //每页数量
    private int vlog_count;

    public int getNeed_ch() {
        return need_ch;
    }

    public void setNeed_ch(int need_ch) {
        this.need_ch = need_ch;
    }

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
