/*
 * Callbacks for opening a child folder, toggling folder creation and setting the title bar.
 */
package com.ms.app.fusionmedia.interfaces;

public interface IFusionMainCallback {
    public void clickNextFloder(String folder_Id, String folderName);

    public void showCreateFolder(boolean isShow);

    public void showTitleView(boolean isShowBack, boolean isShowSetting, String titleStr);
}
