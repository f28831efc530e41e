/*
 * Fetches hot search keys using a PublicTokenBaseReq and hands them to the HotNewFragment through
 * getSearchKeySuccess or getSearchKeyFail. It applies the same null-view check and the same
 * success rule as HotController's banner request.
 */
package com.ms.app.controller;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;
import com.veltatix.baselibrary.core.view.BaseController;
import com.ms.app.dto.HotSearchResp;
import com.ms.app.fragment.HotNewFragment;

public class HotNewController extends BaseController<HotNewFragment> {

    public HotNewController(HotNewFragment view) {
        super(view);
    }

    public void getHotSearchKey() {
        // No request fields are set in this method before sending.
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/search/home", new PublicTokenBaseReq(), HotSearchResp.class,
                new IUICallBack<HotSearchResp>() {

                    @Override
                    public void onSuccessUIThread(HotSearchResp responce, int request) {
                        HotNewFragment homeView = getView();
                        // If getView() returns null, both callbacks stop here and nothing is
                        // reported.
                        if (homeView == null) {
                            return;
                        }
                        // Success needs errNo 0 and non-null data. Anything else goes to the fail
                        // callback with the server's message and code when a response is present.
                        if (responce != null && responce.errNo == 0 && responce.data != null) {
                            getView().getSearchKeySuccess(responce.data, request);
                        } else {
                            // With a null response, the fail method receives a null message and -1
                            // as its code; errNo 0 with null data still fails, carrying code 0.
                            getView().getSearchKeyFail(responce != null ? responce.errString : null, request,
                                    responce != null ? responce.errNo : -1);
                        }
                    }

                    @Override
                    public void onFailUIThread(String error, int request, int errCode) {
                        HotNewFragment homeView = getView();
                        if (homeView == null) {
                            return;
                        }
                        // Network or client failures keep their own message and code.
                        getView().getSearchKeyFail(error, request, errCode);
                    }
                });
    }
}
