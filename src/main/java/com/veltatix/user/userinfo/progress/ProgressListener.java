/*
 * Listener reporting transferred and total amounts, plus a done flag.
 */
package com.veltatix.user.userinfo.progress;

public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
