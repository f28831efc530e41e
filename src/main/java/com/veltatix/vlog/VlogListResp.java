/*
 * One page of vlogs; being a PublicDataResp of its own type, its data field holds the page that
 * VlogLoadMoreModel hands to the success callback.
 */
package com.veltatix.vlog;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class VlogListResp extends PublicDataResp<VlogListResp> {
    //当前页的截止id
    private int last_idx;
    private List<VlogDto> list;

    public int getLast_idx() {
        return last_idx;
    }

    public void setLast_idx(int last_idx) {
        this.last_idx = last_idx;
    }

    public List<VlogDto> getList() {
        return list;
    }

    public void setList(List<VlogDto> list) {
        this.list = list;
    }

}
