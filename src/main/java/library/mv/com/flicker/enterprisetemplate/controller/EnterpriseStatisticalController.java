/*
 * Sends usage statistics to the backend: a download-complete notice for one material, a usage
 * record that ties material ids to an asset, and a user action event typed by the USER_ACT_TYPE_
 * codes. Each static method fills a request object and posts it with the user's token through
 * MSHttpClient. The success and failure callbacks are empty, so callers get no result and errors
 * are not reported.
 */
package library.mv.com.flicker.enterprisetemplate.controller;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

import java.util.List;

import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDownLoadComlete;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateUseStatistic;

public class EnterpriseStatisticalController {
    /**
     * Request body for the user action endpoint. act_id and params stay unset when the caller
     * passes them empty.
     */
    public static class UserActionStatisticReq extends PublicTokenReq {
        int type;
        String act_id;
        String params;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAct_id() {
            return act_id;
        }

        public void setAct_id(String act_id) {
            this.act_id = act_id;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }
    }
    /**
     * Action type codes passed to userActionStatistic. The numbering skips 8.
     */
    public static int   USER_ACT_TYPE_VIDEO_CREATE = 1;
    public static int   USER_ACT_TYPE_VIDEO_CAMERA = 2;
    public static int   USER_ACT_TYPE_VIDEO_EDIT = 3;
    public static int   USER_ACT_TYPE_TO_PUBLISH = 4;
    public static int   USER_ACT_TYPE_SAVE_LOCAL = 5;

    public static int   USER_ACT_TYPE_PUBLISH_DONE = 6;
    public static int   USER_ACT_TYPE_GO_SHOPPING_BANNER = 7;
    public static int   USER_ACT_TYPE_GO_SHOPPING_NORMAL = 9;
    public static int   USER_ACT_TYPE_GO_SHOPPING_FLOAT = 10;
    public static int   USER_ACT_TYPE_GO_SHOPPING_POPUP = 11;
    /**
     * Posts a single material id to the download-complete endpoint.
     */
    public static void downloadComplete(String meterialId){


        EnterpriseTemplateDownLoadComlete compel = new EnterpriseTemplateDownLoadComlete();
        compel.setMaterial_id(meterialId);

        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/material/downloadComplete", compel, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp result, int requestCode) {

            }

            @Override
            public void onFailUIThread(String errorMessage, int errorCode, int requestCode) {

            }
        });
    }

    /**
     * Sends all material ids and the asset id together in one request, not one request per
     * material.
     */
    public static void useStatistic(List<String> meterialIds,String assetId){
        EnterpriseTemplateUseStatistic useStatistic = new EnterpriseTemplateUseStatistic();
        useStatistic.setMaterial_ids(meterialIds);
        useStatistic.setAsset_id(assetId);

        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/material/useStatistic", useStatistic, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp result, int requestCode) {

            }

            @Override
            public void onFailUIThread(String errorMessage, int errorCode, int requestCode) {

            }
        });


    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either input leaves the matching
     * field unset.
     */
    public static void userActionStatistic(int type, String actId, String params) {

        UserActionStatisticReq req = new UserActionStatisticReq();
        req.setType(type);
        if(!TextUtils.isEmpty(actId))
            req.setAct_id(actId);
        if(!TextUtils.isEmpty(params))
            req.setParams(params);
        // Both callbacks are intentionally empty, so a failed post is silently dropped.
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/statistics/user", req, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp result, int requestCode) {

            }

            @Override
            public void onFailUIThread(String errorMessage, int errorCode, int requestCode) {

            }
        });
    }

}
