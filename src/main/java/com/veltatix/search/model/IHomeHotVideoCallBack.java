package com.veltatix.search.model;

/**
 * Receives the home recommendation response, or an error message, flag and code.
 */
public interface IHomeHotVideoCallBack {
    void getHomeHotSuccess(HomeRecommendMoreRes data, int flag);

    void getHomeHotFail(String err, int flag, int errNo);
}
