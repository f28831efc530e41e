/*
 * Loads the material center home data for a MaterialCenterActivity and reports back through its
 * getMaterialHomeDataSuccess and getMaterialHomeDataFail methods. A single request is sent with a
 * PublicTokenReq. The success callback requires errNo 0 plus non-null data, and the fail callback
 * forwards the client's error as is. Both callbacks do nothing when getView() returns null.
 */
package com.ms.app.controller;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.baselibrary.core.view.BaseController;
import com.ms.app.activity.MaterialCenterActivity;
import com.ms.app.dto.MaterialHomeDataResp;

public class MaterialCenterController extends BaseController<MaterialCenterActivity> {

    public MaterialCenterController(MaterialCenterActivity view) {
        super(view);
    }

    public void getMaterialHomeData() {
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/material/home", new PublicTokenReq(), MaterialHomeDataResp.class,
                new IUICallBack<MaterialHomeDataResp>() {

                    @Override
                    public void onSuccessUIThread(MaterialHomeDataResp responce, int request) {
                        MaterialCenterActivity homeView = getView();
                        if (homeView == null) {
                            // Returning here drops the result when the controller has no activity
                            // to report to.
                            return;
                        }
                        // Success needs errNo 0 and non-null data. Anything else goes to the fail
                        // callback with the server's message and code, when a response exists.
                        if (responce != null && responce.errNo == 0 && responce.data != null) {
                            getView().getMaterialHomeDataSuccess(responce.data, request);
                        } else {
                            // A missing response yields a null message and -1; a body with errNo 0
                            // but no data reaches this branch with code 0.
                            getView().getMaterialHomeDataFail(responce != null ? responce.errString : null, request, responce != null ? responce.errNo : -1);
                        }
                    }

                    @Override
                    public void onFailUIThread(String error, int request, int errCode) {
                        MaterialCenterActivity homeView = getView();
                        if (homeView == null) {
                            return;
                        }
                        // The error and code come straight from the HTTP client.
                        getView().getMaterialHomeDataFail(error, request, errCode);
                    }
                });
    }
}
