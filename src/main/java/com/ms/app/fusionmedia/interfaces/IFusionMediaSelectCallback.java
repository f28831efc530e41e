/*
 * Callbacks for download, delete, select and rename actions on media.
 */
package com.ms.app.fusionmedia.interfaces;

public interface IFusionMediaSelectCallback {
    public void clickDownlandMedia();

    public void clickDeleteMedia();

    public void clickSelectMedia();

    public void clickRenameMedia();
}
