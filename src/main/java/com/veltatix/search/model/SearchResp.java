/*
 * Serializable response that adds a list of PublicSearchItem results to PublicResp.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.io.Serializable;
import java.util.List;

public class SearchResp extends PublicResp implements Serializable {
    public String tz;//时区
    public List<PublicSearchItem> result;

}
