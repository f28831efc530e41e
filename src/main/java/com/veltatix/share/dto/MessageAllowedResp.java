/*
 * Response carrying the requesting user's id and a list of MessageAllowedItem entries, each
 * holding its own queried user id and allowance codes; both fields stay null until set.
 */
package com.veltatix.share.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class MessageAllowedResp extends PublicDataResp<MessageAllowedResp> {
    private String user_id;
    private List<MessageAllowedItem> query_user_id;

    public List<MessageAllowedItem> getQuery_user_id() {
        return query_user_id;
    }

    public void setQuery_user_id(List<MessageAllowedItem> query_user_id) {
        this.query_user_id = query_user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
