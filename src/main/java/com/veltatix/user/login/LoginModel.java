/*
 * Talks to the account server for each login path, for logout and for account cancellation, and
 * keeps the login state stored in UserInfo in step with the replies. Third-party login, the
 * loginNew family and eplogin each build a request from the caller's data plus device and push
 * details and post it. For an accepted reply, each stores the returned token and user id in
 * UserInfo before the result is reported. All loginNew overloads funnel into the nine-argument
 * version, which picks where the token comes from based on userIds. eplogin runs in two stages:
 * after the company login succeeds it fetches the owner's profile, and userInfoCallBack reports
 * the final result to the listener kept in mepLoginRes.
 */
package com.veltatix.user.login;

import android.os.Build;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.im.model.NvRCIMHelper;
import com.veltatix.share.ThirdLoginSuccessEvent;
import com.veltatix.share.sina.weibo.NvSinaWeiboClient;
import com.veltatix.umengpush.JGPush;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.SharePreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginModel {

    /**
     * Listener for the current eplogin call. eplogin sets it and userInfoCallBack reads it later,
     * so a newer eplogin call replaces the listener an earlier call would have reported to.
     */
    IEPLoginRes mepLoginRes;

    /**
     * Second stage of eplogin, which receives the owner profile fetched after the company login.
     * On success it merges the profile into UserInfo and reports loginSuccess. On failure it
     * replaces the login info that eplogin stored with an empty LoginInfoBean and then forwards
     * the error.
     */
    private IUICallBack<UserInfoResp> userInfoCallBack = new IUICallBack<UserInfoResp>() {
        @Override
        public void onSuccessUIThread(UserInfoResp resp, int i) {
            UserInfo.getUser().updateUserInfo(resp);
            if (mepLoginRes != null) {
                mepLoginRes.loginSuccess();
            }
        }

        @Override
        public void onFailUIThread(String s, int i, int i1) {
            LoginInfoBean loginInfoBean = new LoginInfoBean();
            UserInfo.getUser().updateLoginInfo(loginInfoBean);
            if (mepLoginRes != null) {
                mepLoginRes.loginFail(s, i, i1);
            }
        }
    };

    /**
     * 用户注销
     */
    public void logout() {
        // The user id and token are read before UserInfo's logout runs, so the server request and
        // the LogoutEvent are built from the values held at the start.
        PublicTokenReq ptr = new PublicTokenReq();
        ptr.user_id = UserInfo.getUser().getUserId();
        ptr.token = UserInfo.getUser().getUserToken();
        UserInfo.getUser().logout();
        SharePreferencesUtil.getInstance().putBoolean("ropotLogin", false);//下次自动登录重置
        NvRCIMHelper.getInstance().RCIMDisconnectIM(true);
        LogoutEvent logoutEvent = new LogoutEvent();
        logoutEvent.setUserId(ptr.user_id);
        EventBus.getDefault().post(logoutEvent);
        //退出新浪微博登录
        new NvSinaWeiboClient(PublicActivityLifeCycleCallback.isRunningActivity()).Unauthorize();
        // The reply is ignored: local sign-out, the IM disconnect and the event have already
        // happened above, whatever the server returns.
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/logout", ptr, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp publicDataResp, int i) {
            }

            @Override
            public void onFailUIThread(String s, int i, int i1) {

            }
        });
    }

    /**
     * 第三方登录
     *
     * @param successEvent
     * @param iuiCallBack
     */
    public void login(ThirdLoginSuccessEvent successEvent, IUICallBack<LoginResp> iuiCallBack) {
        // Builds the third-party login request from the token and openId carried by the share
        // module's event; platformType keeps its default from LoginReq.
        LoginReq req = new LoginReq();
        req.accessToken = successEvent.accessToken;
        req.applang = "zh_CN";
        req.channelType = successEvent.channelType;
        req.deviceModel = Build.MANUFACTURER;
        req.deviceVersion = Build.VERSION.RELEASE;
        req.openId = successEvent.openId;
        //第三方登录需要存储推送id
        req.unicastPushId = JGPush.getInstance().getPushId(AppConfig.getInstance().getContext());
        req.unicastPushType = 2;
        req.v = 2;
        MSHttpClient.postHttp("/user/?command=login", req, LoginResp.class, new IUICallBack<LoginResp>() {
            @Override
            public void onSuccessUIThread(LoginResp resp, int i) {
                // New users get no login info stored here, so UserInfo stays as it was. Returning
                // users have their token and userId saved before the caller hears of success. In
                // both cases the full response is forwarded.
                if (!resp.newUser) {
                    LoginInfoBean loginInfoBean = new LoginInfoBean();
                    loginInfoBean.setUserToken(resp.token);
                    loginInfoBean.setUserId(resp.userId);
                    UserInfo.getUser().updateLoginInfo(loginInfoBean);
                }
                iuiCallBack.onSuccessUIThread(resp, i);
            }

            @Override
            public void onFailUIThread(String s, int i, int i1) {
                iuiCallBack.onFailUIThread(s, i, i1);
            }
        });
    }

    /**
     * 登录，并带上上次登录的userid
     *
     * @param request
     * @param iuiCallBack
     */
    public void loginNew(LoginReqNew request, IUICallBack<LoginResNew> iuiCallBack) {
        // Default path. It sends the stored LastUserID list and copies the credentials from
        // request; because userIds is empty, user_id becomes "0".
        this.loginNew(request, true, "", "", "", "", "", 0, iuiCallBack);
    }

    /**
     * 当前登录用户新增 merged_user_id json 字符串
     *
     * @param request
     * @param mergedUserId
     * @param iuiCallBack
     */
    public void loginNew(LoginReqNew request, String mergedUserId, IUICallBack<LoginResNew> iuiCallBack) {
        // Sends mergedUserId without the stored LastUserID; phone, code and password go as empty
        // strings.
        this.loginNew(request, false, "", "", "", mergedUserId, "", 0, iuiCallBack);
    }

    /**
     * 手机号验证码登录
     *
     * @param phone
     * @param code
     * @param iuiCallBack
     */
    public void loginNew(LoginReqNew request, String phone, String code, IUICallBack<LoginResNew> iuiCallBack) {
        this.loginNew(request, false, phone, code, "", "", "", 0, iuiCallBack);
    }

    /**
     * 手机号验证码登录，带密码
     *
     * @param phone
     * @param code
     * @param pws
     * @param iuiCallBack
     */
    public void loginNew(LoginReqNew request, String phone, String code, String pws, IUICallBack<LoginResNew> iuiCallBack) {
        this.loginNew(request, false, phone, code, pws, "", "", 0, iuiCallBack);
    }

    /**
     * 为已登录用户绑定手机号
     *
     * @param phone
     * @param code
     * @param userId
     * @param type
     * @param iuiCallBack
     */
    public void loginNew(LoginReqNew request, String phone, String code, String userId, int type, IUICallBack<LoginResNew> iuiCallBack) {
        // userId is passed as userIds. Being non-empty, it switches the main method to the current
        // session's token and to type, instead of the credentials in request.
        this.loginNew(request, false, phone, code, "", "", userId, type, iuiCallBack);
    }

    /**
     * 新的登录接口；userIds 不为空时使用当前登录用户的 token 发起请求
     *
     * @param request
     * @param useLastUserID 是否使用上次userid
     */
    public void loginNew(LoginReqNew request, boolean useLastUserID, String phone, String code, String pws, String mergedUserId, String userIds, int type, IUICallBack<LoginResNew> iuiCallBack) {
        // Builds a fresh request rather than sending request itself, copying only the chosen
        // fields. Example: userIds "" gives token, type, openid and unionid from request and
        // user_id "0". userIds "42" gives the token from UserInfo, type from the argument and
        // user_id "42", with openid and unionid left unset.
        LoginReqNew req = new LoginReqNew();
        if (TextUtils.isEmpty(userIds)) {
            req.token = request.token;
            req.type = request.type;
            req.user_id = "0";
            req.openid = request.openid;
            req.unionid = request.unionid;
        } else {
            req.token = UserInfo.getUser().getUserToken();
            req.type = type;
            req.user_id = userIds;
        }
        req.applang = "zh_CN";
        req.device_model = Build.MANUFACTURER;
        req.device_version = Build.VERSION.RELEASE;
        req.device_id = JGPush.getInstance().getPushId(AppConfig.getInstance().getContext());
        req.push_type = 2;
        req.app_version = NvDeviceInfoUtils.getPackageVersionName();
        req.network_type = NvDeviceInfoUtils.getNetworkType();
        req.phone = phone;
        req.code = code;
        req.password = pws;
        req.merged_user_id = mergedUserId;

        // user_ids is set only when useLastUserID is true; the stored value defaults to an empty
        // string when none was saved.
        if (useLastUserID) {
            req.user_ids = SharePreferencesUtil.getInstance().getString("LastUserID", "");
        }

        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/user/login", req, LoginResNew.class, new IUICallBack<LoginResNew>() {

            @Override
            public void onSuccessUIThread(LoginResNew loginResp, int i) {
                // A null body is reported as a failure with an empty message and code 1.
                if (loginResp == null) {
                    if (iuiCallBack != null) {
                        iuiCallBack.onFailUIThread("", i, 1);
                    }
                    return;
                }
                // A non-zero errNo goes to the failure callback with the server's message and
                // code.
                if (loginResp.errNo != 0) {
                    if (iuiCallBack != null) {
                        iuiCallBack.onFailUIThread(loginResp.message, i, loginResp.errNo);
                    }
                } else {

                    if (loginResp.data != null) {
                        // data.status decides the outcome. Status 0 is reported as a failure, with
                        // errNo 0 on this path. Status 1 stores the returned token and user id.
                        // Any other status reaches success without touching UserInfo.
                        if (loginResp.data.getStatus() == 0) {
                            if (iuiCallBack != null) {
                                iuiCallBack.onFailUIThread(loginResp.message, i, loginResp.errNo);
                            }
                            return;
                        } else if (loginResp.data.getStatus() == 1) {
                            LoginInfoBean loginInfoBean = new LoginInfoBean();
                            loginInfoBean.setUserToken(loginResp.data.getToken());
                            loginInfoBean.setUserId(loginResp.data.getUser_id());
                            UserInfo.getUser().updateLoginInfo(loginInfoBean);
                        }
                        iuiCallBack.onSuccessUIThread(loginResp.data, i);
                    }
                }
            }

            @Override
            public void onFailUIThread(String s, int i, int i1) {
                if (iuiCallBack != null) {
                    iuiCallBack.onFailUIThread(s, i, i1);
                }
            }
        });
    }

    /**
     * Account, password, device and push details are posted as form values. The listener is kept
     * in a field because the final result comes from userInfoCallBack, not from this request's
     * callback.
     */
    public void eplogin(String companyAccount, String password, IEPLoginRes mepLoginRes) {

        this.mepLoginRes = mepLoginRes;

        Map params = new HashMap<>();
        params.put("companyAccount", companyAccount);
        params.put("password", password);
        params.put("platformType", "2");
        params.put("deviceVersion", Build.VERSION.RELEASE);
        params.put("deviceModel", Build.MANUFACTURER);
        params.put("applang", "zh_CN");
        params.put("unicastPushId", JGPush.getInstance().getPushId(AppConfig.getInstance().getContext()));
        params.put("unicastPushType", "2");

        MSHttpClient.postHttp("/accountcompany/?command=login", params, EPLoginResp.class, new IUICallBack<EPLoginResp>() {
            @Override
            public void onSuccessUIThread(EPLoginResp resp, int i) {
                // On errNo 0 the bind prompt is turned off, the login info is stored and then the
                // owner profile is requested; the listener hears nothing until that second request
                // ends. A non-zero errNo reports an empty message together with the server code.
                if (resp.errNo == 0) {
                    SettingParamsUtils.getInstance().setShowBind(false);
                    LoginInfoBean loginInfoBean = new LoginInfoBean();
                    loginInfoBean.setUserToken(resp.token);
                    loginInfoBean.setUserId(resp.userId);
                    UserInfo.getUser().updateLoginInfo(loginInfoBean);
                    GetUserInfoModel userInfoModel = new GetUserInfoModel();
                    userInfoModel.setCallBackRef(userInfoCallBack);
                    userInfoModel.getOwnerUserInfo();

                } else if (LoginModel.this.mepLoginRes != null) {
                    LoginModel.this.mepLoginRes.loginFail("", i, resp.errNo);
                }

            }

            @Override
            public void onFailUIThread(String s, int i, int i1) {
                if (LoginModel.this.mepLoginRes != null) {
                    LoginModel.this.mepLoginRes.loginFail(s, i, i1);
                }
            }
        });
    }

    /**
     * 注销账号
     */
    public void accountLogout(IUICallBack<PublicDataResp> uCallback) {
        // Posts an empty PublicTokenReq to the cancellation endpoint and hands the reply straight
        // to uCallback; local login state is not changed here.
        PublicTokenReq req = new PublicTokenReq();
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/UserAccount/cancellation", req, PublicDataResp.class, uCallback);

    }

}
