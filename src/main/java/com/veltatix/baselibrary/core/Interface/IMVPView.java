/*
 * The view side of the MVP pair, which receives its data object through setData.
 */
package com.veltatix.baselibrary.core.Interface;

/**
 * MVP模式中，V可以持有数据对象的引用
 *
 */

public interface IMVPView<T> {

    void setData(T data);

}
