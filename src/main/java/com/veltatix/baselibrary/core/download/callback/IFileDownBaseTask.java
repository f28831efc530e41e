/*
 * Runnable download task that reports a result object or an error message.
 */
package com.veltatix.baselibrary.core.download.callback;

public interface IFileDownBaseTask<T> extends Runnable {

    @Override
    void run();



    void success(T mFileInfo);

    void fail(String msgError);
}
