/*
 * One class serves both as the response and as each item of its data list, and each item holds its
 * word in keyword.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import java.util.List;

/**
 * 输入时的联想词；data 为联想词列表，每项的 keyword 为一个词。
 */
public class SearchRecommendResp extends PublicDataResp<List<SearchRecommendResp>> {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
