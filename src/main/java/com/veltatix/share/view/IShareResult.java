/*
 * Three no-argument callbacks reporting a share's outcome: success, failure or cancellation.
 */
package com.veltatix.share.view;

public interface IShareResult {
    void success();

    void fail();

    void cancel();
}
