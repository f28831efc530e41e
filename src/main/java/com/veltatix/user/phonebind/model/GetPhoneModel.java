/*
 * Fetches the phone number bound to the logged-in user and keeps the cached profile in step with
 * it. getPhone sends a GET with the command, user id and token taken from the UserInfo session. On
 * a successful errNo of 0 with a non-empty number, it writes the number into the stored
 * UserInfoResp before notifying the UI. checkUpdate is separate and hands its own listener
 * straight to the HTTP client.
 */
package com.veltatix.user.phonebind.model;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicReq;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.setting.CheckUpdateResp;

public class GetPhoneModel extends WeakRefModel<IUICallBack<GetPhoneResp>> {
    public void getPhone() {
        PublicReq getPhoneReq = new PublicReq();
        getPhoneReq.command = "getBindCellphoneNumber";
        getPhoneReq.userId = UserInfo.getUser().getUserId();
        getPhoneReq.token = UserInfo.getUser().getUserToken();
        MSHttpClient.getHttp("/shortmessageservice/", getPhoneReq, GetPhoneResp.class, new IUICallBack<GetPhoneResp>() {
            @Override
            public void onSuccessUIThread(GetPhoneResp userInfoResp, int code) {
                // The cache is updated only when errNo is 0 and the returned number is non-empty,
                // so an empty reply never clears a stored number.
                if (userInfoResp != null && userInfoResp.errNo == 0) {
                    UserInfoResp info = UserInfo.getUser().getUserInfo();
                    if (!TextUtils.isEmpty(userInfoResp.cellphoneNumber)) {
                        info.cellphone_number = userInfoResp.cellphoneNumber;
                        UserInfo.getUser().updateUserInfo(info);
                    }
                }
                // Forwarded even when errNo is non-zero or the response is null, so the UI must
                // check errNo itself.
                GetPhoneModel.this.onSuccessUIThread(userInfoResp, code);
            }

            @Override
            public void onFailUIThread(String error, int code, int erroNo) {
                GetPhoneModel.this.onFailUIThread(error, code, erroNo);
            }
        });
    }

    public void checkUpdate(IUICallBack<CheckUpdateResp> updateLiseter) {
        // Builds an absolute URL from the management host and posts an empty string body. Results
        // go directly to updateLiseter rather than through this model's weak reference.
        String url = AppConfig.getInstance().getmanagementUrl() + "/apkpackage/NvAppVersionUpdateTestNew.php";
        MSHttpClient.postHttp(url, "",
                CheckUpdateResp.class, updateLiseter);
    }
}
