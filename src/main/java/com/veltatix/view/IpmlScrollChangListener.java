package com.veltatix.view;

/**
 * Scroll Listener
 **/

public interface IpmlScrollChangListener {

    //滑动到顶端或者底端时需要
    boolean isReadyForPull();

    /**
     * 滑动手势开始
     */
    void onStartScroll();

    /**
     * 滑动手势停止
     */
    void onStopScroll();

    /**
     * 滚动变化
     */
    void onScrollChange(int t, int oldt);
}
