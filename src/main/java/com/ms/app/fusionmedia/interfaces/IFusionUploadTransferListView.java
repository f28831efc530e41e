/*
 * View contract through which the upload list controller delivers the loaded tasks;
 * FusionUploadFragment implements it.
 */
package com.ms.app.fusionmedia.interfaces;

import com.veltatix.baselibrary.core.view.IView;

import java.util.List;

import library.mv.com.fusionmedia.FusionUploadDTO;

public interface IFusionUploadTransferListView extends IView {
    void getFusionMediaSuccess(List<FusionUploadDTO> list);
}
