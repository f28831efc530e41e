/*
 * Home recommendation result: a list of strings plus sorts, ch_id and start_time values. On
 * success HomeMainModel hands the nested data object, of this same class, to
 * IHomeHotVideoCallBack.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class HomeRecommendMoreRes extends PublicDataResp<HomeRecommendMoreRes> {

    private  List<String> list;
    private  int sorts;
    private  String ch_id;
    private  long start_time;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public int getSorts() {
        return sorts;
    }

    public void setSorts(int sorts) {
        this.sorts = sorts;
    }

    public String getCh_id() {
        return ch_id;
    }

    public void setCh_id(String ch_id) {
        this.ch_id = ch_id;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }
}
