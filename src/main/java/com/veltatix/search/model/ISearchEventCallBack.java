package com.veltatix.search.model;

/**
 * Receives the activity search response, or an error message, flag and code.
 */
public interface ISearchEventCallBack {
    void getSASuccess(SearchEventResp data, int flag);

    void getSAFail(String err, int flag, int errNo);
}
