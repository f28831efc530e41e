/*
 * Receives the outcome of a vlog page request from VlogLoadMoreModel.
 */
package com.veltatix.vlog;

public interface IVlogVideoCallBack {
    void getVlogVideoSuccess(VlogListResp json);
    void getVlogVideoFail(String msg, int errNo);
}
