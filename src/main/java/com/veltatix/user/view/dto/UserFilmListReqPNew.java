/*
 * List request on top of PublicTokenReq, carrying a type, the query_user_id whose list is asked
 * for, a page_size and a start_time. Unset numbers stay 0 and the id stays null, and nothing here
 * checks any of them.
 */
package com.veltatix.user.view.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class UserFilmListReqPNew extends PublicTokenReq {
    private int type;
    private String query_user_id;
    private int page_size;
    private long start_time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQuery_user_id() {
        return query_user_id;
    }

    public void setQuery_user_id(String query_user_id) {
        this.query_user_id = query_user_id;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }
}
