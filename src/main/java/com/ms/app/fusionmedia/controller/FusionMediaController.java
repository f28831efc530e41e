/*
 * Fetches one folder's contents for a team from the resource endpoint and reports the result to
 * the attached view. The isSelectUpload flag decides which resource kinds the request includes, so
 * the same controller serves both browsing and picking an upload folder. Server errors and
 * transport failures both end in getFusionMediaFail.
 */
package com.ms.app.fusionmedia.controller;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseController;
import com.ms.app.fusionmedia.dto.FusionResourceReq;
import com.ms.app.fusionmedia.dto.FusionResourceResp;
import com.ms.app.fusionmedia.interfaces.IFusionMediaView;

public class FusionMediaController extends BaseController<IFusionMediaView> {

    /**
     * Read each time a request is built, so changing it affects only requests made afterwards.
     */
    private boolean isSelectUpload=false;
    public FusionMediaController(IFusionMediaView view) {
        super(view);
    }

    public boolean isSelectUpload() {
        return isSelectUpload;
    }

    public void setSelectUpload(boolean selectUpload) {
        isSelectUpload = selectUpload;
    }

    public void getFusionResourceDataByNet(String floderUuid, final String teamId){
        FusionResourceReq req=new FusionResourceReq();
        // When choosing an upload target only folders are needed
        if (isSelectUpload){
            req.setInclude("folder");
        }else{
            // Normal browsing asks for all four kinds in one comma-separated include value.
            req.setInclude("space,folder,resource,drafts");
        }

        req.setTeam_id(teamId);
        // The caller's folder uuid is passed through unchanged, unlike the draft controller, which
        // ignores it.
        req.setFolder_uuid(floderUuid);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/rmt/resource"
                , req, FusionResourceResp.class, new IUICallBack<FusionResourceResp>() {
                    @Override
                    public void onSuccessUIThread(FusionResourceResp result, int apiId) {
                        IFusionMediaView view = getView();
                        if (view != null) {
                            // Only a non-zero errNo counts as failure. On success, result.data is
                            // forwarded without a null check.
                            if (result.errNo != 0) {
                                view.getFusionMediaFail(result.errString, apiId, result.errNo);
                            } else {
                                view.getFusionMediaSuccess(result.data, apiId);
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String msg, int apiId, int errCode) {
                        IFusionMediaView view = getView();
                        if (view != null) {
                            view.getFusionMediaFail(msg, apiId, errCode);
                        }
                    }
                });
    }



}
