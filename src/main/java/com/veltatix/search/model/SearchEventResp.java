/*
 * The type parameter is the class itself, so the payload it carries is again a SearchEventResp,
 * whose list holds the found events.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import java.util.List;

/**
 * 搜索活动的结果。
 */
public class SearchEventResp extends PublicDataResp<SearchEventResp> {
    private List<SearchEventItem> list;

    public List<SearchEventItem> getList() {
        return list;
    }

    public void setList(List<SearchEventItem> list) {
        this.list = list;
    }
}
