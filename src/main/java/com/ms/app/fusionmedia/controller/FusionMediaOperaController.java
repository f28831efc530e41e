/*
 * Runs two independent operations for a team's fusion media. createNewFolder posts a folder
 * creation request and reports the outcome to the attached view. getRedPointData counts pending
 * downloads and uploads off the calling thread and broadcasts their sum as an OperaNumEvent. The
 * second needs no view and can be called whether or not one is attached.
 */
package com.ms.app.fusionmedia.controller;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.view.BaseController;
import com.ms.app.fusionmedia.dto.FusionCreateFolderReq;
import com.ms.app.fusionmedia.event.OperaNumEvent;
import com.ms.app.fusionmedia.interfaces.IFusionOperaView;

import library.mv.com.fusionmedia.downlaod.DBFusionDownLoadHelper;
import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;
import library.mv.com.fusionmedia.upload.DBUploadHelper;

import org.greenrobot.eventbus.EventBus;

public class FusionMediaOperaController extends BaseController<IFusionOperaView> {

    public FusionMediaOperaController(IFusionOperaView view) {
        super(view);
    }

    /**
     * Only the name and team come from the caller. folder_uuid is always sent as an empty string.
     */
    public void createNewFolder(String folderName, final String teamId){
        FusionCreateFolderReq req=new FusionCreateFolderReq();
        req.setTeam_id(teamId);
        req.setFolder_name(folderName);
        req.setFolder_uuid("");
        // Uses POST with the generic PublicDataResp, since only errNo and errString are inspected.
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/rmt/resource/createFolder"
                , req, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
                    @Override
                    public void onSuccessUIThread(PublicDataResp result, int apiId) {
                        IFusionOperaView view = getView();
                        if (view != null) {
                            if (result.errNo != 0) {
                                view.getCreateFolderFail(result.errString, apiId, result.errNo);
                            } else {
                                // Success carries no payload, only the apiId, so the view must
                                // refresh on its own to see the new folder.
                                view.getCreateFolderSuccess(apiId);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String msg, int apiId, int errCode) {
                        IFusionOperaView view = getView();
                        if (view != null) {
                            view.getCreateFolderFail(msg, apiId, errCode);
                        }
                    }
                });
    }

    /**
     * Same counting as the draft controller: both counts use the current fusion media id and run
     * on the transfer manager's executor. For example, 1 download plus 4 uploads posts a count of
     * 5.
     */
    public void  getRedPointData(){
        FusionMediaTransferManager.getmInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
               String  fusionMediaId= FusionMediaTransferManager.getmInstance().getFusionMediaId();
                int downloadCount= DBFusionDownLoadHelper.getInstance().getAllDownLoadingListCount(fusionMediaId);
                int uploadCount= DBUploadHelper.getInstance().getAllUpLoadingListCont(fusionMediaId);
                OperaNumEvent event=new OperaNumEvent();
                event.setCount(downloadCount+uploadCount);
                EventBus.getDefault().post(event);
            }
        });
    }
}
