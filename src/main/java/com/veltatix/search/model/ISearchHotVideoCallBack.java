package com.veltatix.search.model;

import java.util.List;

/**
 * Receives the list of hot search videos, or an error message, flag and code.
 */
public interface ISearchHotVideoCallBack {
    void getSHotSuccess(List<SearchMainHotResp> data, int flag);

    void getSHotFail(String err, int flag, int errNo);
}
