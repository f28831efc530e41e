/*
 * Declares two callbacks: one receives whether copying is supported, the other returns whether
 * sharing is supported.
 */
package com.veltatix.share.view;

public interface IShareCallBack {
    void isSupportCopy(boolean isSupport);

    boolean checkIsSupportShare();
}
