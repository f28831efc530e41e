/*
 * Token request holding a vlog start index and count, both ints that default to 0; unlike
 * GetVlogListReq it extends PublicTokenReq and carries no user id.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class HomeDataReq extends PublicTokenReq {

    private int start_vlog_idx;

    private int vlog_count;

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
