/*
 * Reads the download transfer list on the transfer manager's executor. It then hands the result to
 * AppMainHandler.postOnUIThread, so the view is called from that posted runnable rather than from
 * the executor thread. The view is skipped if getView returns null when the runnable runs.
 */
package com.ms.app.fusionmedia.controller;

import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.view.BaseController;
import com.ms.app.fusionmedia.interfaces.IFusionDownloadTransferListView;

import java.util.List;

import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;

public class FusionTrasnferDownloadListController extends BaseController<IFusionDownloadTransferListView> {

    public FusionTrasnferDownloadListController(IFusionDownloadTransferListView view) {
        super(view);
    }

    public void getData(){
        FusionMediaTransferManager.getmInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
              // Untyped List, declared final so the inner Runnable can capture it.
              final  List data= FusionMediaTransferManager.getmInstance().getDownLoadMediaInfos();
              AppMainHandler.postOnUIThread(new Runnable() {
                  @Override
                  public void run() {
                      IFusionDownloadTransferListView view = getView();
                      if (view != null) {
                          view.getFusionMediaSuccess(data);
                      }
                  }
              });
            }
        });
    }
}
