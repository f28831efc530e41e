package com.veltatix.baselibrary.core.adapter;

/**
 * @Description: 刷新Item适配器
 */
public interface INotifyChanged {

    /**
     * 刷新Item
     */
    void notifyDataSetChanged();

}
