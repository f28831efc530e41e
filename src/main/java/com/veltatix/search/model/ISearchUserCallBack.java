package com.veltatix.search.model;

/**
 * Receives the user search response, or an error message, flag and code.
 */
public interface ISearchUserCallBack {
    void getSUSuccess(SearchUserResp data, int flag);

    void getSUFail(String err, int flag, int errNo);
}
