/*
 * Receives the result of a single follow-relationship lookup.
 */
package com.veltatix.follow.status;

public interface IQueryCallBack {
    public void onSuccess(int relationship);

    public void onFail();
}
