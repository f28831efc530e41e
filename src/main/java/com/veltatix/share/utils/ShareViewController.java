/*
 * Sends a token-authenticated POST carrying only the asset id to the GIF-creation path on the base
 * URL. Both callbacks have empty bodies, so the reply and any failure reach no caller.
 */
package com.veltatix.share.utils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.user.userinfo.SetTopAssetReq;

public class ShareViewController {
    public static void createGif(String assetId) {
        SetTopAssetReq setTopAssetReq = new SetTopAssetReq();
        setTopAssetReq.setAsset_id(assetId);
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/asset/create/gif", setTopAssetReq, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp resp, int id) {

            }

            @Override
            public void onFailUIThread(String reason, int code, int id) {

            }
        });
    }
}
