/*
 * Callback that receives the association word list for the search key that produced it.
 */
package com.ms.app.search.interfaces;

import java.util.List;

/**
 * 联想回调
 */
public interface ISearchKeyCallback {
    void getSearchKey(String key, List<String> list);
}
