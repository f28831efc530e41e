/*
 * Callbacks fired when a draft option is chosen in the popup.
 */
package com.veltatix.user.view;

/**
 *  草稿重命名、上传、删除 或关闭回调
 */
public interface IDrafOperaCallback {
    void clickRenameMedia();

    void clickDeleteMedia();

    void clickUploadMedia();
}
