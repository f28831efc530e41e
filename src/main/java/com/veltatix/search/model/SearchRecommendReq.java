/*
 * Token request body holding a keyword and an integer count.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class SearchRecommendReq extends PublicTokenReq {
    public int count;
    public String keyword;
}
