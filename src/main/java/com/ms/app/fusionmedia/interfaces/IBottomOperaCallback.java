/*
 * Callbacks for a bottom bar's delete-all, select-all and download-all actions.
 */
package com.ms.app.fusionmedia.interfaces;

public interface IBottomOperaCallback {
    public void clickDeleteAllMedia();

    public void clickSelectAllMedia();

    public void clickDownLoadAllMedia();
}
