package com.veltatix.search;

/**
 * Implemented by the host, so the default fragment can start a search for a tapped keyword.
 */
public interface ISearchClick {
    /**
     * 去搜索界面
     * @param key 关键字
     */
    void gotoSearchResult(String key);
}
