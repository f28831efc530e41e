/*
 * Single-method callback that signals that some state has changed.
 */
package com.veltatix.user.tasklist.interfaces;

public interface INotify {
    void notifyChange();
}
