/*
 * Callback with one method for a successful outcome and one for a failed outcome.
 */
package com.veltatix.detail;

public interface IDownLoadState {
    void success();
    void fail();
}
