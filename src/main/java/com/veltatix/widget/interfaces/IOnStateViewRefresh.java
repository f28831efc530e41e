/*
 * Callbacks that StateView fires when its no-network or no-data panel, or that panel's refresh
 * control, is tapped.
 */
package com.veltatix.widget.interfaces;

/**
 * 点击刷新
 */
public interface IOnStateViewRefresh {
    void refreshForNoNetWork();//无网点击后重新刷新
    void refreshForNoData();//无数据点击后重新刷新
}
