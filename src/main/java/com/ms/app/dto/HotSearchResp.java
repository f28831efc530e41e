/*
 * Response with two SearchResDTO keyword lists, a default list and a hot list, each with plain
 * accessors; the same two lists also appear as fields of HomePageDataResp.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

import ms.com.main.library.mine.main.dto.SearchResDTO;

public class HotSearchResp  extends PublicDataResp<HotSearchResp>{

    /**
     * Both lists start null and are set independently, so a reader checks each one before use.
     */
    private List<SearchResDTO> hot_search_default_keyword_list;
    private List<SearchResDTO> hot_search_keyword_list;

    public List<SearchResDTO> getHot_search_default_keyword_list() {
        return hot_search_default_keyword_list;
    }

    public void setHot_search_default_keyword_list(List<SearchResDTO> hot_search_default_keyword_list) {
        this.hot_search_default_keyword_list = hot_search_default_keyword_list;
    }

    public List<SearchResDTO> getHot_search_keyword_list() {
        return hot_search_keyword_list;
    }

    public void setHot_search_keyword_list(List<SearchResDTO> hot_search_keyword_list) {
        this.hot_search_keyword_list = hot_search_keyword_list;
    }

}
