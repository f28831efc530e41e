/*
 * Pairs a page of HomeRecommendItem entries with a last_idx int; HomePageDataResp carries one as
 * its vlog field, and last_idx reads 0 until set.
 */
package com.ms.app.dto;

import java.util.List;

public class HomeVlogDTO {

    private int last_idx;

    private List<HomeRecommendItem> list;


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
}
