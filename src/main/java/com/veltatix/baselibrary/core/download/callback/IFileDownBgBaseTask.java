/*
 * Adds access to the task's OkHttp Call, its file info, a replaceable listener and a failure
 * callback that also receives the file info.
 */
package com.veltatix.baselibrary.core.download.callback;

import okhttp3.Call;

public interface IFileDownBgBaseTask<Q,T> extends IFileDownBaseTask<Q> {
    Call getCall();

    void fail(Q fileInfo, String msgError);

    Q getFileInfo();

    T getmListener();

    void setmListener(T mListener);
}
