/*
 * Requests the banner data for the hot page and reports it to the HotNewFragment that owns this
 * controller, through its banner success or fail method; results are dropped when getView()
 * returns null.
 */
package com.ms.app.controller;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseController;
import com.ms.app.dto.HomeBannerDataReq;
import com.ms.app.dto.HomeBannerDataResp;
import com.ms.app.fragment.HotNewFragment;

public class HotController extends BaseController<HotNewFragment> {

    public HotController(HotNewFragment view) {
        super(view);
    }

    public void getBannerData() {
        HomeBannerDataReq req = new HomeBannerDataReq();
        // The request is sent as constructed, with no fields set by this method.
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v2/banner/index", req, HomeBannerDataResp.class,
                new IUICallBack<HomeBannerDataResp>() {

                    @Override
                    public void onSuccessUIThread(HomeBannerDataResp responce, int request) {
                        HotNewFragment homeView = getView();
                        // A null view leaves nothing to report to, so the result is ignored.
                        if (homeView == null) {
                            return;
                        }
                        // Success needs errNo 0 and non-null data. Anything else goes to the fail
                        // callback, with the server's message and code when there is a response.
                        if (responce != null && responce.errNo == 0 && responce.data != null) {
                            getView().getBannerDataSuccess(responce.data, request);
                        } else {
                            // Without a response, the fail method gets a null message and code -1;
                            // a response with errNo 0 but null data is reported as a failure with
                            // code 0.
                            getView().getBannerDataFail(responce != null ? responce.errString : null, request,
                                    responce != null ? responce.errNo : -1);
                        }
                    }

                    @Override
                    public void onFailUIThread(String error, int request, int errCode) {
                        HotNewFragment homeView = getView();
                        if (homeView == null) {
                            return;
                        }
                        // Transport failures pass the client's error text and code through
                        // unchanged.
                        getView().getBannerDataFail(error, request, errCode);
                    }
                });
    }
}
