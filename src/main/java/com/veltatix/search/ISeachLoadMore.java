/*
 * Callbacks for loading the next page or rerunning the current search.
 */
package com.veltatix.search;

public interface ISeachLoadMore {
    void searchLoadMore();
    void searchRefresh();
}
