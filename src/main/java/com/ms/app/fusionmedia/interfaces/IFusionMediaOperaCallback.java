/*
 * Callbacks for the create-file, upload-video and upload-music actions.
 */
package com.ms.app.fusionmedia.interfaces;

public interface IFusionMediaOperaCallback {
    public void clickCreateFile();


    public void clickUploadVideo();

    public void clickUploadMusic();
}
