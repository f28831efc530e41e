/*
 * Listener that SelectSet calls after every change to its selection.
 */
package com.veltatix.baselibrary.core.Utils.select;

/**
 * 选中状态变化回调
 */
public interface ISelectChangeCallBack {
    void change();
}
