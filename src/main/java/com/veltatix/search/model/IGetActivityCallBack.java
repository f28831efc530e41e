package com.veltatix.search.model;

import java.util.List;

/**
 * Receives the built activity rows, or an error message, flag and code.
 */
public interface IGetActivityCallBack {
    void getActivitySuccess(List<HotActivityItem> data, int flag);

    void getActivityFail(String err, int flag, int errNo);
}
