/*
 * Single-method listener that receives the ShareInfo of a share action.
 */
package com.veltatix.share.view;

public interface IShareClickListener {
    void clickShare(ShareInfo shareType);
}
