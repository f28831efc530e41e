package com.veltatix.search.model;

/**
 * Receives the default search page response, or an error message, flag and code.
 */
public interface ISearchDefaultCallBack {
    void getSDSuccess(SearchDefaultResp data, int flag);

    void getSDFail(String err, int flag, int errNo);
}
