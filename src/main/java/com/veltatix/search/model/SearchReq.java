/*
 * Query body for every SearchModel request; SearchModel always sets page_size to 20.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class SearchReq extends PublicTokenReq {

    public String keyword;
    public int page;
    public int page_size;
}
