/*
 * List reply for favorites: count and list arrive as separate fields of a PublicResp reply.
 */
package com.veltatix.user.collect.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.util.List;

public class CollectListResDTO extends PublicResp {
    /**
     * Set independently of list, so it need not equal list.size(), for example when the reply
     * holds only one page.
     */
    private int count;
    /**
     * Null when the reply has no list, so check before iterating.
     */
    private List<CollectItem> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CollectItem> getList() {
        return list;
    }

    public void setList(List<CollectItem> list) {
        this.list = list;
    }
}
