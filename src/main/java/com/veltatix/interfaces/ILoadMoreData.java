/*
 * Callback that asks for more data, given an action and a group id.
 */
package com.veltatix.interfaces;

public interface ILoadMoreData {
    //加载数据
    void loadModeData(String action,String groupId);
}
