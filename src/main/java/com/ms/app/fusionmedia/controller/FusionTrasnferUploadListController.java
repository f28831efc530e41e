/*
 * Reads the upload transfer list on the transfer manager's executor and passes it to the view
 * through AppMainHandler.postOnUIThread. This mirrors the download list controller, except for the
 * isCompile argument forwarded to the manager.
 */
package com.ms.app.fusionmedia.controller;

import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.view.BaseController;
import com.ms.app.fusionmedia.interfaces.IFusionUploadTransferListView;

import java.util.List;

import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;

public class FusionTrasnferUploadListController extends BaseController<IFusionUploadTransferListView> {

    public FusionTrasnferUploadListController(IFusionUploadTransferListView view) {
        super(view);
    }

    /**
     * isCompile is final so the anonymous Runnable can capture it, and it is passed unchanged to
     * getUpdateMediaInfos.
     */
    public void getData(final boolean isCompile){
        FusionMediaTransferManager.getmInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
             final   List data= FusionMediaTransferManager.getmInstance().getUpdateMediaInfos(isCompile);
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        IFusionUploadTransferListView view = getView();
                        if (view != null) {
                            view.getFusionMediaSuccess(data);
                        }
                    }
                });
            }
        });
    }
}
