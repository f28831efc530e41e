/*
 * Requests the remote config and copies its open-camera flag into the static
 * HomeConfigConstants.isOpenCamera. A null result, null data or a failed request leaves the flag
 * at its previous value.
 */
package com.ms.app.controller;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.util.HomeConfigConstants;
import com.ms.app.dto.HomeConfigReq;
import com.ms.app.dto.HomeConfigResp;

public class HomeConfigController {
    public static void isOpenCamera() {
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/config", new HomeConfigReq(), HomeConfigResp.class, new IUICallBack<HomeConfigResp>() {

            @Override
            public void onSuccessUIThread(HomeConfigResp result, int type) {
                if (result == null) {
                    return;
                }
                if (result.data == null) {
                    return;
                }
                HomeConfigConstants.isOpenCamera = result.data.isOpen_camera();
            }

            @Override
            public void onFailUIThread(String msg, int type, int errCode) {
            }
        });
    }
}
