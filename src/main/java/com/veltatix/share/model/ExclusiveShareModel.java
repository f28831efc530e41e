/*
 * Sends the two exclusive-share HTTP calls to AppConfig.BASEURLNEW through
 * MSHttpClient.postHttpWithToken. One fetches the trial count, and the other creates a share page
 * from company and advertising text. Each call wraps the caller's IUICallBack in an anonymous one
 * that forwards success or failure with the same request id. Because of this wrapping, a null
 * callback is allowed, and the result is then dropped. The methods share no state and can be
 * called in any order.
 */
package com.veltatix.share.model;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class ExclusiveShareModel {

    public static void getTrialShareCount(final IUICallBack<ExclusiveShareTrialResp> callback) {
        // Only the base token request is sent; no extra fields are set for the trial call.
        PublicTokenReq req = new PublicTokenReq();
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/companysharepage/trial", req, ExclusiveShareTrialResp.class, new IUICallBack<ExclusiveShareTrialResp>() {
            @Override
            public void onSuccessUIThread(ExclusiveShareTrialResp resp, int requestID) {
                if (null != callback) {
                    callback.onSuccessUIThread(resp, requestID);
                }
            }

            @Override
            public void onFailUIThread(String errorMsg, int failCode, int requestID) {
                if (null != callback) {
                    callback.onFailUIThread(errorMsg, failCode, requestID);
                }
            }
        });
    }

    public static void createExclusiveShare(int assetId, String companyName, String companyDescription,
                                            String advertiseDescription, String advertiseUrl, final IUICallBack<ExclusiveShareCreateResp> callback) {
        // Arguments are copied into the request exactly as given, with no null or empty checks.
        ExclusiveShareCreateReq req = new ExclusiveShareCreateReq();
        req.setAsset_id(assetId);
        req.setCompany_name(companyName);
        req.setCompany_description(companyDescription);
        req.setAdvertise_description(advertiseDescription);
        req.setAdvertise_url(advertiseUrl);
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v2/companysharepage/create", req, ExclusiveShareCreateResp.class, new IUICallBack<ExclusiveShareCreateResp>() {
            @Override
            public void onSuccessUIThread(ExclusiveShareCreateResp resp, int requestID) {
                if (null != callback) {
                    callback.onSuccessUIThread(resp, requestID);
                }
            }

            @Override
            public void onFailUIThread(String errorMsg, int failCode, int requestID) {
                if (null != callback) {
                    callback.onFailUIThread(errorMsg, failCode, requestID);
                }
            }
        });
    }
}
