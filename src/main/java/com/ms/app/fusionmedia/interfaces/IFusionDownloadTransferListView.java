/*
 * View contract through which a controller delivers the loaded list of download transfer tasks.
 */
package com.ms.app.fusionmedia.interfaces;

import com.veltatix.baselibrary.core.view.IView;

import java.util.List;

import library.mv.com.fusionmedia.downlaod.FusionDownloadDTO;

public interface IFusionDownloadTransferListView extends IView {
    void getFusionMediaSuccess(List<FusionDownloadDTO> list);
}
