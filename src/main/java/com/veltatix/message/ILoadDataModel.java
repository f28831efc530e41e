/*
 * Neither call returns anything, so an implementation delivers pages through its own callbacks or
 * state.
 */
package com.veltatix.message;

/**
 * 分页列表的数据模型：取第一页和加载下一页。
 */
public interface ILoadDataModel {
    void getFirstPage();

    void loadMore();
}
