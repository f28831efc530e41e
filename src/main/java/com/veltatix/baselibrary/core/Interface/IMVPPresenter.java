package com.veltatix.baselibrary.core.Interface;

/**
 * MVP模式中，P可以持有V的引用
 */

public interface IMVPPresenter<T> {

    /**
     *set IView
     * @param view IView
     */
    void setIView(T view);

    /**
     * 获取IView
     * @return IView
     */
    T getIView();
}
