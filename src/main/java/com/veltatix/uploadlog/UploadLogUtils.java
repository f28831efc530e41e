/*
 * Sends one diagnostic log record to the server's log route. The caller supplies the API URL, its
 * parameters, a message and two codes. The method adds the app version, device model and system
 * version before posting.
 */
package com.veltatix.uploadlog;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.util.NvDeviceInfoUtils;

public class UploadLogUtils {

    public static void uploadLog(String apiUrl, String apiParam, String msg, int errNo, int status) {
        UploadLogReq req = new UploadLogReq();
        req.setApi_param(apiParam);
        req.setApi_url(apiUrl);
        req.setErr_no(errNo);
        req.setMessage(msg);
        req.setStatus(status);
        //附带应用版本、设备型号和系统版本
        req.setApp_version(NvDeviceInfoUtils.getPackageVersionName());
        req.setDevice_model(NvDeviceInfoUtils.getModel());
        req.setDevice_version(NvDeviceInfoUtils.getSystemVersion());
        // The base URL is chosen through the BASEURLNEW config key. Both callbacks are empty, so
        // the outcome of the post is not reported to the caller.
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/log", req, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onFailUIThread(String tipMsg, int errNo, int typeTag) {

            }

            @Override
            public void onSuccessUIThread(PublicDataResp entity, int typeTag) {

            }
        });
    }
}
