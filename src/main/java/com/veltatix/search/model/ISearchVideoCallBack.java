package com.veltatix.search.model;

/**
 * Receives the video search response, or an error message, flag and code.
 */
public interface ISearchVideoCallBack {
    void getSVSuccess(SearchVideoResp data, int flag);

    void getSVFail(String err, int flag, int errNo);
}
