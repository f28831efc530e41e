/*
 * Reports the device to the server in two ways. setDeviceToken posts the push device id together
 * with the current user's id and token. updateAppInfo posts app and device details, then uses the
 * reply to set or clear the force-update flag in SettingParamsUtils. Both read the user from
 * UserInfo at the moment of the call, so a later login is not reflected until the method is called
 * again. The reply to setDeviceToken is ignored.
 */
package com.veltatix.umengpush;

import android.os.Build;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.user.UserInfo;
import com.veltatix.user.setting.CheckUpdateRespNew;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SettingParamsUtils;

/**
 * @Description: 友盟推送设备Token
 *
 */
public class UmengPushDeviceTokenModel {

    public void setDeviceToken(final String pushDeviceToken) {
        UMPushDeviceTokenReq req = new UMPushDeviceTokenReq();
        // The user id and token are taken from the current UserInfo. The device id is the value
        // the caller passed in.
        req.userId = UserInfo.getUser().getUserId();
        req.token = UserInfo.getUser().getUserToken();
        req.unicastPushId = pushDeviceToken;
        req.unicastPushType = 2;
        MSHttpClient.postHttp("/user/?command=updatePushInfo", req, PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp publicResp, int i) {

            }

            @Override
            public void onFailUIThread(String s, int i, int i1) {

            }
        });
    }

    /**
     * 更新App的信息
     */
    public void updateAppInfo(String deviceId) {
        UpdateAppInfoReq req = new UpdateAppInfoReq();
        req.setUser_id(UserInfo.getUser().getUserId());
        req.setApp_version(NvDeviceInfoUtils.getPackageVersionName());
        req.setDevice_id(deviceId);
        String phoneBrand = Build.BRAND;
        String phoneModel = Build.MODEL;
        // The brand and model are joined by an underscore; for example, brand "acme" and model
        // "X1" give "acme_X1".
        req.setDevice_model(phoneBrand + "_" + phoneModel);
        req.setNetwork_type(NvDeviceInfoUtils.getNetworkType());
        String phoneVersion = Build.VERSION.RELEASE;
        req.setDevice_version(phoneVersion);
        req.setPlatform_type(2);
        req.setPush_type(2);
        req.setToken(UserInfo.getUser().getUserToken());
        req.setChannel(NvDeviceInfoUtils.getMarket());
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/index", req, CheckUpdateRespNew.class,
                new IUICallBack<CheckUpdateRespNew>() {
            @Override
            public void onSuccessUIThread(CheckUpdateRespNew curn, int i) {
                // A null reply or null data leaves the stored force-update flag unchanged.
                if (null == curn) {
                    return;
                }
                if (null == curn.data) {
                    return;
                }
                // The flag is set only when errNo is 0, the server marks the update as forced, and
                // its version code is higher than the installed one. For example, server 120
                // against installed 118 sets it, while 118 against 118 clears it.
                // getPackageVersionCode must return a decimal string, because Integer.parseInt
                // throws NumberFormatException otherwise.
                if ((curn.errNo == 0) && (curn.data.isForce_update())
                        && (curn.data.getVersion_code() > Integer.parseInt(NvDeviceInfoUtils.getPackageVersionCode()))) {
                    SettingParamsUtils.getInstance().setForceUpdate(true);
                } else {
                    SettingParamsUtils.getInstance().setForceUpdate(false);
                }
            }

            @Override
            public void onFailUIThread(String s, int i, int i1) {

            }
        });
    }

}
