/*
 * Response carrying a page of vlog entries as HomeRecommendItem objects, a last_idx value and a
 * VlogChannelDto channel list; it extends PublicDataResp with its own type as the parameter.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class GetVlogListResp extends PublicDataResp<GetVlogListResp>  {

    /**
     * An int, so it reads 0 until set.
     */
    private int last_idx;

    private List<HomeRecommendItem> list;

    private List<VlogChannelDto> ch_list;

    public int getLast_idx() {
        return last_idx;
    }

    public void setLast_idx(int last_idx) {
        this.last_idx = last_idx;
    }

    public List<HomeRecommendItem> getList() {
        return list;
    }

    public void setList(List<HomeRecommendItem> list) {
        this.list = list;
    }

    public List<VlogChannelDto> getCh_list() {
        return ch_list;
    }

    public void setCh_list(List<VlogChannelDto> ch_list) {
        this.ch_list = ch_list;
    }
}
