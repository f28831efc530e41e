/*
 * Loads a team's cloud drafts in two stages. When no draft folder uuid is cached yet, it first
 * asks the resource endpoint for the drafts entry alone, stores the uuid in floderId, and then
 * requests that folder's drafts list. Later calls skip straight to the list request. Every success
 * and failure goes to the view when getView returns one. getRedPointData works apart from this: it
 * counts pending transfers on the transfer manager's executor and broadcasts the total through
 * EventBus.
 */
package com.ms.app.fusionmedia.controller;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseController;
import com.ms.app.fusionmedia.dto.DraftResourceResp;
import com.ms.app.fusionmedia.dto.FusionResourceReq;
import com.ms.app.fusionmedia.dto.FusionResourceResp;
import com.ms.app.fusionmedia.event.OperaNumEvent;
import com.ms.app.fusionmedia.interfaces.IFusionDraftView;

import library.mv.com.fusionmedia.downlaod.DBFusionDownLoadHelper;
import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;
import library.mv.com.fusionmedia.upload.DBUploadHelper;

import org.greenrobot.eventbus.EventBus;

public class FusionDraftController extends BaseController<IFusionDraftView> {
    /**
     * Cached draft folder uuid. It stays null until the first lookup succeeds, and nothing in this
     * class resets it, so later calls reuse it for the life of the instance.
     */
    private String floderId;
    public FusionDraftController(IFusionDraftView view) {
        super(view);
    }

    // The passed folder uuid is ignored; the team's draft folder is looked up once, then used.
    public void getFusionResourceDataByNet(String floderUuid, final String teamId){
        // The first call chains lookup and list requests inside the lookup callback, so the caller
        // gets one success or failure callback either way.
        if (floderId == null) {
            getDraftFolderId(teamId);
            return;
        }
        getDraftInfo(floderId,teamId);
    }

    /**
     * Returns null until a lookup has succeeded.
     */
    public String getFloderId() {
        return floderId;
    }

    /**
     * Sends an empty folder uuid with include narrowed to "drafts", so the response is only read
     * for the drafts entry's uuid.
     */
    private void getDraftFolderId(final String teamId){
        FusionResourceReq req=new FusionResourceReq();
        req.setTeam_id(teamId);
        req.setFolder_uuid("");
        req.setInclude("drafts");
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/rmt/resource"
                , req, FusionResourceResp.class, new IUICallBack<FusionResourceResp>() {
                    @Override
                    public void onSuccessUIThread(FusionResourceResp result, int apiId) {
                        IFusionDraftView view = getView();
                        if (view != null) {
                            // Any missing link in the chain errNo, data, drafts, uuid counts as
                            // failure, reported with the response's own errString and errNo. For
                            // example, errNo 0 with drafts null reaches getFusionDraftFail with
                            // code 0.
                            if (result.errNo != 0||result.data == null||result.data.getDrafts()==null||result.data.getDrafts().getUuid()==null) {
                                view.getFusionDraftFail(result.errString, apiId, result.errNo);
                            } else {
                                String floder_uuid=result.data.getDrafts().getUuid();
                                // Caching before chaining is what lets later calls to
                                // getFusionResourceDataByNet skip this lookup.
                                FusionDraftController.this.floderId=floder_uuid;
                                getDraftInfo(floder_uuid,teamId);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String msg, int apiId, int errCode) {
                        IFusionDraftView view = getView();
                        if (view != null) {
                            view.getFusionDraftFail(msg, apiId, errCode);
                        }
                    }
                });
    }

    private void getDraftInfo(String floderId, final String teamId ){
        FusionResourceReq req=new FusionResourceReq();
        req.setTeam_id(teamId);
        req.setFolder_uuid(floderId);
        // Newest-updated drafts come first.
        req.setSort("update_time desc");

        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/cloud/drafts/list", req, DraftResourceResp.class, new IUICallBack<DraftResourceResp>() {
            @Override
            public void onSuccessUIThread(DraftResourceResp result, int apiId) {
                IFusionDraftView view = getView();
                if (view != null) {
                    if (result.errNo != 0) {
                        view.getFusionDraftFail(result.errString, apiId, result.errNo);
                    } else {
                        // Unlike the lookup, result.data is forwarded without a null check, so the
                        // view must handle whatever arrives.
                        view.getFusionDraftSuccess(result.data, apiId);
                    }
                }
            }

            @Override
            public void onFailUIThread(String msg, int apiId, int errCode) {
                IFusionDraftView view = getView();
                if (view != null) {
                    view.getFusionDraftFail(msg, apiId, errCode);
                }

            }
        });


    }

    /**
     * The database count queries run on the transfer manager's executor, and the event is posted
     * from that thread. For example, 2 downloading plus 3 uploading gives a count of 5.
     */
    public void  getRedPointData(){
        FusionMediaTransferManager.getmInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String fusionMediaId= FusionMediaTransferManager.getmInstance().getFusionMediaId();
                int downloadCount= DBFusionDownLoadHelper.getInstance().getAllDownLoadingListCount(fusionMediaId);
                int uploadCount= DBUploadHelper.getInstance().getAllUpLoadingListCont(fusionMediaId);
                OperaNumEvent event=new OperaNumEvent();
                event.setCount(downloadCount+uploadCount);
                EventBus.getDefault().post(event);
            }
        });
    }
}
