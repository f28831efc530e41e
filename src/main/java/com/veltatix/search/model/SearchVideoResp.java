/*
 * Typed on itself, so the payload it carries is another SearchVideoResp, with the found works in
 * list and the paging cursor beside them.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import java.util.List;

/**
 * 搜索作品的结果；ch_id、sorts、start_time 为加载下一页时带回的游标。
 */
public class SearchVideoResp extends PublicDataResp<SearchVideoResp> {
    private List<SearchVideoItem> list;
    /**
     * Until set, the three cursor fields are null, 0 and 0L; ch_id is text, sorts an int and
     * start_time a long.
     */
    private String ch_id;
    private int sorts;
    private long start_time;

    public List<SearchVideoItem> getList() {
        return list;
    }

    public void setList(List<SearchVideoItem> list) {
        this.list = list;
    }

    public String getCh_id() {
        return ch_id;
    }

    public void setCh_id(String ch_id) {
        this.ch_id = ch_id;
    }

    public int getSorts() {
        return sorts;
    }

    public void setSorts(int sorts) {
        this.sorts = sorts;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }
}
