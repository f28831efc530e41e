/*
 * Drives sign-in over four routes: phone plus password, phone plus SMS code, third-party accounts
 * whose results arrive through EventBus, and a one-key token login. Each route stores what the
 * server returns in the UserInfo singleton, records a numeric loginType, then asks UserInfoModel
 * for the full profile. The shared userInfoCallBack copies that profile into UserInfo and finishes
 * the login, either directly or after redeeming a saved invitation code. Finishing means
 * loginSuccess, which notifies the ILoginCallBack, posts LoginSuccessEvent and starts follow-up
 * requests, while every failure goes through loginFail. Third-party results only reach this
 * instance after startLogin(int) has registered it on EventBus, and releaseView unregisters it.
 */
package com.veltatix.user.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.analysysconfig.NvUMStatisticsHelper;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.home.redpaper.RedPaperManager;
import com.veltatix.im.model.NvRCIMHelper;
import com.veltatix.personal.UserInfoModel;
import com.veltatix.personal.dto.UserDetailResp;
import com.veltatix.personal.interfaces.IGetUserDetalCallBack;
import com.veltatix.share.ThirdLoginController;
import com.veltatix.share.ThirdLoginSuccessEvent;
import com.veltatix.share.ThirdLoginUserInfo;
import com.veltatix.umengpush.JGPush;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.account.AccountLogoutController;
import com.veltatix.user.account.MemberExpireController;
import com.veltatix.user.login.invitation.AttendInvivationResp;
import com.veltatix.user.login.invitation.LoginWithCodeCallBack;
import com.veltatix.user.login.invitation.UserInvitationUtils;
import com.veltatix.user.login.keylogin.KeyLoginFailEvent;
import com.veltatix.user.phonebind.PhoneBindActivity;
import com.veltatix.user.phonebind.PhoneBindNotifyActivity;
import com.veltatix.user.phonebind.model.GetVerficodeReq;
import com.veltatix.util.GiftPackageSpUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginController extends BaseController {

    /**
     * Activity used for toasts, string lookups and starting follow-up screens; loginSuccess and
     * loginFail do nothing at all when it is null.
     */
    private Activity mContext;

    /**
     * Receiver of login results; every call on it is null-checked, so a controller without one
     * still runs the network and storage side effects.
     */
    private ILoginCallBack mILoginCallBack;

    private LoginInfoBean loginInfoBean;

    /**
     * Route code that the profile callback reads for analytics: 3 for password, 4 for SMS code, 5
     * for one-key, or the channel type of a third-party login. It stays -1, labelled unknown,
     * until a route succeeds.
     */
    private int loginType = -1;

    /**
     * Pending first-time third-party login, written in the status 2–4 branch and handed to the
     * phone-bind screen when ThirdLoginUserInfo arrives.
     */
    private LoginResp tempLoginThird;

    private String userId;

    private UserInvitationUtils userInvitationUtils;

    private boolean isFromGiftPackage;

    public LoginController(IView iv, Activity context) {
        super(iv);
        mContext = context;
        // There is one invitation helper per controller, so the callback that userInfoCallBack
        // sets on it is replaced on each login.
        userInvitationUtils = new UserInvitationUtils();
    }

    public void setmILoginCallBack(ILoginCallBack mILoginCallBack) {
        this.mILoginCallBack = mILoginCallBack;
    }

    /**
     * Reached after a first-time third-party login has asked ThirdLoginController for the
     * provider's profile. The callback hears of success before the phone-bind screen opens with
     * the pending response, which is still null if no first-login branch has run.
     */
    @Subscribe
    public void onEvent(ThirdLoginUserInfo info) {
        if (mContext != null) {
            if (mILoginCallBack != null) {
                mILoginCallBack.loginSuccess();
            }
            PhoneBindActivity.startActivityNew(mContext, tempLoginThird, info);
        }
    }

    @Subscribe
    public void onEvent(final LoginFailEvent event) {
        // A cancel maps to code -1, which loginFail reports to the callback without a toast;
        // otherwise code 0 with errNo 1 always yields the generic failure text.
        loginFail("登录失败", event.isCancel() ? -1 : 0, 1);
    }


    /**
     * Reports to the callback first, then shows a toast unless the code is -1.
     */
    private void loginFail(String toastString, int code, int errNo) {
        if (mContext != null) {
            if (mILoginCallBack != null) {
                mILoginCallBack.loginFailed(toastString, code, errNo);
            }
            if (code == -1) {
                return;
            }
            // Server text is shown only for errNo 1000. For example, errNo 1000 with a non-empty
            // message shows that message, while errNo 1, or an empty message, falls back to
            // R.string.login_failed.
            String msgNew = !TextUtils.isEmpty(toastString) && errNo == 1000
                    ? toastString
                    : mContext.getString(R.string.login_failed);
            ToastUtil.showToast(mContext, msgNew);
        }
    }

    /**
     * Final step of every successful route, run once the profile is in UserInfo or after the
     * invitation dialog closes.
     */
    private void loginSuccess() {
        if (mContext != null) {
            if (mILoginCallBack != null) {
                mILoginCallBack.loginSuccess();
            }
            ToastUtil.showToast(mContext, R.string.login_success);
            //连接Rong聊天服务器
            NvRCIMHelper.getInstance().connectWithToken();
            // If this instance is registered on EventBus, this event also reaches
            // onEvent(LoginSuccessEvent) below, which calls loginSuccess on the callback a second
            // time.
            EventBus.getDefault().post(new LoginSuccessEvent());

            // Reads the user id from UserInfo, so the login info and profile must already be
            // stored before this method runs.
            AnalysysConfigUtils.alias(UserInfo.getUser().getUserId());
            NvUMStatisticsHelper.UMStatsCountEvent(PublicActivityLifeCycleCallback.isRunningActivity(), "Login_Success");
            //拉取会员信息
            MemberExpireController.getMemberExpireInfo();
            MemberExpireController.getRMtMemberExpireInfo();
            AccountLogoutController.notifyShowDialog();

            // 弹出绑定手机号的弹窗
            if (!TextUtils.isEmpty(UserInfo.getUser().getUserInfo().cellphone_number)) {
                RedPaperManager.showDialogCheckUserBind(this.mContext);
            } else {
                // With no phone number in the profile, the bind prompt opens unless the
                // "ropotLogin" preference is true.
                if (!SharePreferencesUtil.getInstance().getBoolean("ropotLogin", false)){
                    PhoneBindNotifyActivity.startActivity(mContext);
                }
            }
        }
    }

    /**
     * Password route: posts the form and, on errNo 0, stores the token and id, then fetches the
     * profile; userInfoCallBack finishes the login.
     */
    public void startLogin(String phone, String password) {
        Map map = new HashMap<>();
        map.put("cellphoneNumber", phone);
        map.put("cellphonePassword", password);
        map.put("platformType", "2");
        // Here deviceVersion carries the manufacturer name, unlike startLoginNew, which sends the
        // OS release and puts the manufacturer in deviceModel.
        map.put("deviceVersion", Build.MANUFACTURER);
        map.put("applang", "zh_CN");
        map.put("unicastPushId", JGPush.getInstance().getPushId(AppConfig.getInstance().getContext()));
        map.put("unicastPushType", "2");
        MSHttpClient.postHttp("/cellphoneregisterlogin/?command=cellphoneNumberLogin", map, LoginResp.class, new IUICallBack<LoginResp>() {
            @Override
            public void onSuccessUIThread(LoginResp loginResp, int code) {
                // errNo 0 is success. Any other value goes to onFailUIThread with the server's
                // errString, code 0 and that errNo, so an errNo of 1000 puts the server text in
                // the toast.
                if (loginResp.errNo == 0) {
                    SettingParamsUtils.getInstance().setShowBind(false);
                    SettingParamsUtils.getInstance().setLoginPhone(phone);
                    LoginInfoBean loginInfoBean = new LoginInfoBean();
                    loginInfoBean.setUserToken(loginResp.token);
                    loginInfoBean.setUserId(loginResp.userId);
                    // Stored before the profile query; if that query fails,
                    // userInfoCallBack.onFail overwrites them.
                    UserInfo.getUser().updateLoginInfo(loginInfoBean);
                    UserInfo.getUser().setCancellation_status(loginResp.getCancellation_status());
                    UserInfoModel userInfoModel = new UserInfoModel();
                    userInfoModel.setGetUserDetalCallBack(userInfoCallBack);
                    // Set before queryUserInfo because the profile callback reads it for its
                    // analytics label.
                    loginType = 3;
                    // This server flag later decides whether the registration event is sent and
                    // which invitation text is shown.
                    GiftPackageSpUtils.getInstance().setNewUser(loginResp.newUser);
                    userInfoModel.queryUserInfo(loginResp.userId);
                } else {
                    onFailUIThread(loginResp.errString, 0, loginResp.errNo);
                }
            }

            @Override
            public void onFailUIThread(String error, int code, int innerCode) {
                // A failed login never counts as a new user, so a stale flag cannot trigger a
                // registration event.
                GiftPackageSpUtils.getInstance().setNewUser(false);
                loginFail(error, code, innerCode);
            }
        });
    }

    /**
     * Third-party route: the provider flow runs in ThirdLoginController and comes back as
     * ThirdLoginSuccessEvent or LoginFailEvent, so this instance registers here. The guard avoids
     * a second registration when this is called again.
     */
    public void startLogin(int loginType) {
        ThirdLoginController.getInstance().setActivity(mContext);
        ThirdLoginController.getInstance().setLoginType(loginType);
        ThirdLoginController.getInstance().startLogin();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Shared by all four routes: puts the profile into UserInfo, completes the login directly or
     * through the invitation flow, and always sends the login analytics event.
     */
    private IGetUserDetalCallBack userInfoCallBack = new IGetUserDetalCallBack() {
        @Override
        public void onSuccess(UserDetailResp loginResp, int code) {
            //保存最近登录用户ID
            if (!TextUtils.isEmpty(loginResp.getUser_id())) {
                // "LastUserID" is a comma-terminated list with the newest id last, and an id
                // already present is moved to the end. For example, "7,9," becomes "9," and then
                // "9,7," when user 7 logs in.
                String lastUserIds = SharePreferencesUtil.getInstance().getString("LastUserID", "");
                if (!TextUtils.isEmpty(lastUserIds) && lastUserIds.contains(loginResp.getUser_id())) {
                    lastUserIds = lastUserIds.replace(loginResp.getUser_id() + ",", "");
                    lastUserIds += loginResp.getUser_id() + ",";
                } else {
                    lastUserIds += loginResp.getUser_id() + ",";
                }
                SharePreferencesUtil.getInstance().putString("LastUserID", lastUserIds);
            }
            UserInfoResp userInfoResp = new UserInfoResp();
            userInfoResp.birthday = loginResp.getBirthday();
            userInfoResp.cellphone_number = loginResp.getCellphone_number();
            // Only the one-key route learns the phone number from the profile, so it records that
            // number as the login phone here.
            if (loginType == 5) {
                SettingParamsUtils.getInstance().setLoginPhone(loginResp.getCellphone_number());
            }
            userInfoResp.is_company_member = loginResp.is_company_member();
            userInfoResp.company_member_expire_time = loginResp.getCompany_member_expire_time();
            userInfoResp.company_member_tip = loginResp.getCompany_member_tip();
            userInfoResp.cutter_expire_time = loginResp.getCutter_expire_time();
            userInfoResp.cutter_status = loginResp.getCutter_status();
            userInfoResp.cutter_tip = loginResp.getCutter_tip();
            userInfoResp.gender = loginResp.getGender();
            userInfoResp.is_member = loginResp.is_member();
            userInfoResp.member_tip = loginResp.getMember_tip();
            userInfoResp.member_expire_time = loginResp.getMember_expire_time();
            userInfoResp.profilePhotoUrl = loginResp.getProfile_photo_url();
            userInfoResp.userFlag = loginResp.getUser_flag();
            userInfoResp.userId = loginResp.getUser_id();
            userInfoResp.userName = loginResp.getUser_name();
            userInfoResp.is_super_member = loginResp.is_super_member();
            userInfoResp.super_member_expire_time = loginResp.getSuper_member_expire_time();
            userInfoResp.history_member_or_super_member = loginResp.getHistory_member_or_super_member();
            userInfoResp.isforeign = loginResp.isforeign();
            userInfoResp.member_tip_day = loginResp.getMember_tip_day();

            userInfoResp.rmt_state = loginResp.getRmt_state();
            userInfoResp.rmt_team_id = loginResp.getRmt_team_id();
            userInfoResp.rmt_ismanage = loginResp.getRmt_ismanage();
            userInfoResp.rmt_team_all_space = loginResp.getRmt_team_all_space();
            userInfoResp.rmt_team_free_space = loginResp.getRmt_team_free_space();
            userInfoResp.rmt_team_img = loginResp.getRmt_team_img();
            userInfoResp.rmt_team_name = loginResp.getRmt_team_name();
            userInfoResp.rmt_team_start_time = loginResp.getRmt_team_start_time();
            userInfoResp.rmt_team_end_time = loginResp.getRmt_team_end_time();

            userInfoResp.rmt_type = loginResp.getRmt_type();
            userInfoResp.rmt_order_id = loginResp.getRmt_order_id();
            userInfoResp.rmt_increment_id = loginResp.getRmt_increment_id();
            userInfoResp.rmt_team_type = loginResp.getRmt_team_type();
            userInfoResp.rmt_trial_status = loginResp.getRmt_trial_status();
            userInfoResp.rmt_member_type = loginResp.getRmt_member_type();

            userInfoResp.setCity_info(loginResp.getCity_info());
            userInfoResp.setInterest_tags(loginResp.getInterest_tags());
            userInfoResp.setTag_list(loginResp.getTag_list());

            // UserInfo must hold the profile before loginSuccess runs, because loginSuccess reads
            // the phone number from it.
            UserInfo.getUser().updateUserInfo(userInfoResp);
            String invitationCode = SharePreferencesUtil.getInstance().getString("sq_invitation_code");
            Boolean invitationOngoing = SharePreferencesUtil.getInstance().getBoolean("sq_invitation_ongoing");
            // A saved code with the ongoing flag set defers loginSuccess until the invitation call
            // answers. On success it waits for the dialog in showUserDialog; on failure it
            // finishes at once.
            if (!TextUtils.isEmpty(invitationCode) && invitationOngoing) {
                userInvitationUtils.setCodeCallBack(new LoginWithCodeCallBack() {
                    @Override
                    public void setSuccess(AttendInvivationResp attendInvivationResp) {
                        showUserDialog(attendInvivationResp);
                    }

                    @Override
                    public void setFail(String msg, int newUser) {
                        if (GiftPackageSpUtils.getInstance().getNewUser()) {
                            analysysData(true);
                        }
                        loginSuccess();
                    }
                });
                userInvitationUtils.loginWithInvitationCode();
            } else {
                if (GiftPackageSpUtils.getInstance().getNewUser()) {
                    analysysData(false);
                }
                loginSuccess();
            }
            //埋点
            Map<String, Object> map = new HashMap<>();
            // Sent straight away, before any invitation dialog has closed.
            map.put(AnalysysConfigUtils.login0101, GiftPackageSpUtils.getInstance().getNewUser(false));
            // This local name shadows the field, hence LoginController.this.loginType. For
            // example, 4 gives the SMS-code label, while -1 or any unlisted channel value gives
            // the unknown label.
            String loginType = LoginController.this.loginType == 0 ?
                    "QQ" :
                    LoginController.this.loginType == 1 ?
                            "微信" :
                            LoginController.this.loginType == 2 ?
                                    "新浪" :
                                    LoginController.this.loginType == 3 ?
                                            "密码" :
                                            LoginController.this.loginType == 4 ?
                                                    "验证码" :
                                                    LoginController.this.loginType == 5 ?
                                                            "一键登录" :
                                                            "未知";
            map.put(AnalysysConfigUtils.login0102, loginType);
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.login01, map);
        }

        @Override
        public void onFail(String error, int cde, int innerCode) {
            LoginInfoBean loginInfo = new LoginInfoBean();
            UserInfo.getUser().updateLoginInfo(loginInfo);
            loginFail(error, cde, innerCode);
        }
    };

    /**
     * 注册埋点
     */
    private void analysysData(boolean isInvitation) {
        Map<String, Object> map = new HashMap<>();
        // The registration label differs from the login label: routes 3 and 4 share the phone
        // label, and one-key (5) falls to unknown.
        String registerMethod = loginType == 0 ?
                "QQ" :
                loginType == 1 ?
                        "微信" :
                        loginType == 2 ?
                                "微博" :
                                loginType == 3 || loginType == 4 ?
                                        "手机号" :
                                        "未知";
        map.put(AnalysysConfigUtils.register_method, registerMethod);
        map.put(AnalysysConfigUtils.is_invitation, isInvitation);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.register, map);
    }

    /**
     * 邀请码登录成功后的提示弹窗
     */
    private void showUserDialog(AttendInvivationResp attendInvivationResp) {
        // Ends the loading indicator, since the login stays pending until the user closes the
        // dialog.
        if (mILoginCallBack != null) {
            mILoginCallBack.dissmissLoadding();
        }
        // New users get the newcomer text and a registration event marked as invited; returning
        // users get the returning-user text.
        if (GiftPackageSpUtils.getInstance().getNewUser()) {
            analysysData(true);
            // Attached to whichever activity is currently running, not to mContext.
            CommonDialogNew dialog = new CommonDialogNew(PublicActivityLifeCycleCallback.isRunningActivity(),
                    attendInvivationResp.getNewuser_tips(), "登录成功", true);
            dialog.hideLeftBtn();
            dialog.setRightMsg("我知道了");
            // Either the button or a cancel completes the login. dismiss() does not fire the
            // cancel listener, so loginSuccess runs once.
            dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginSuccess();
                    dialog.dismiss();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    loginSuccess();
                }
            });
            dialog.show();
        } else {
            // Same dialog and completion rules, showing the returning-user text.
            CommonDialogNew dialog = new CommonDialogNew(PublicActivityLifeCycleCallback.isRunningActivity(),
                    attendInvivationResp.getOlduser_tips(), "登录成功", true);
            dialog.hideLeftBtn();
            dialog.setRightMsg("我知道了");
            dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginSuccess();
                    dialog.dismiss();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    loginSuccess();
                }
            });
            dialog.show();
        }
    }


    /**
     * Exchanges the provider's credentials with the server through loginNew, and the returned
     * status picks the branch: 0 fails, 1 is an existing user, 2–4 is a first login, and 5 is an
     * account choice.
     */
    @Subscribe
    public void onEvent(final ThirdLoginSuccessEvent event) {
        LoginReqNew loginReqNew = new LoginReqNew();
        loginReqNew.token = event.accessToken;
        loginReqNew.openid = event.openId;
        loginReqNew.type = event.channelType;
        loginReqNew.unionid = event.unionid;
        new LoginModel().loginNew(loginReqNew, new IUICallBack<LoginResNew>() {
            @Override
            public void onSuccessUIThread(LoginResNew loginResp, int code) {
                // Third-party logins turn the bind flag on, unlike the phone and one-key routes.
                SettingParamsUtils.getInstance().setShowBind(true);
                // The channel type becomes the analytics route code, so only channels 0, 1 and 2
                // get named labels.
                loginType = event.channelType;
                if (loginResp.getStatus() == 0) {
                    // An empty text with errNo 0 means the generic failure toast.
                    loginFail("", code, 0);
                } else if (loginResp.getStatus() == 1) {//用户存在
                    // Existing user: only the profile is fetched, and the new-user flag is cleared
                    // so no registration event is sent.
                    UserInfo.getUser().setCancellation_status(loginResp.getCancellation_status());
                    UserInfoModel userInfoModel = new UserInfoModel();
                    userInfoModel.setGetUserDetalCallBack(userInfoCallBack);
                    userInfoModel.queryUserInfo(loginResp.getUser_id());
                    GiftPackageSpUtils.getInstance().setNewUser(false);
                } else if (loginResp.getStatus() > 1 && loginResp.getStatus() < 5) {//第一次登录
                    LoginResp loginResp1 = new LoginResp();
                    // The status is 2–4 in this branch, so this is always false.
                    loginResp1.isBindPhone = loginResp.getStatus() <= 1;
                    loginResp1.newUser = true;
                    loginResp1.token = loginResp.getToken();
                    loginResp1.userId = loginResp.getUser_id();
                    loginResp1.channelType = event.channelType;
                    loginResp1.accessToken = event.accessToken;
                    loginResp1.openId = event.openId;
                    loginResp1.unionid = event.unionid;
                    // Kept until the provider profile comes back as ThirdLoginUserInfo.
                    tempLoginThird = loginResp1;
                    //拉取第三方用户信息
                    ThirdLoginController.getInstance().getUserInfo();
                    GiftPackageSpUtils.getInstance().setNewUser(true);
                } else if (loginResp.getStatus() == 5) {
                    // Status 5 reports success to the callback and opens HistoryAccountActivity
                    // with the response and the original request; loginSuccess is not run here.
                    if (mILoginCallBack != null) {
                        mILoginCallBack.loginSuccess();
                    }
                    showHistoryAccount(loginResp, loginReqNew);
                }
            }

            @Override
            public void onFailUIThread(String error, int code, int innerCode) {
                loginFail(error, code, innerCode);
            }
        });
    }

    private void showHistoryAccount(LoginResNew loginResp, LoginReqNew loginReqNew) {
        HistoryAccountActivity.start(mContext, loginResp, loginReqNew);
    }

    @Override
    public void releaseView() {
        super.releaseView();
        // Pairs with the registration in startLogin(int).
        EventBus.getDefault().unregister(this);
    }

    public void logout() {
        new LoginModel().logout();
    }

    /**
     * Main-thread subscriber; because loginSuccess posts this event, a registered instance also
     * hears of its own success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        if (mILoginCallBack != null) {
            mILoginCallBack.loginSuccess();
        }
    }

    public void setIsFromGiftPackage(boolean isFromGiftPackage) {
        this.isFromGiftPackage = isFromGiftPackage;
    }


    /**
     * 获取登陆验证码
     */
    public void getVerificationCode(String phone, int type,
                                    IUICallBack<PublicDataResp> uiCallBack) {
        // The response goes straight to the caller's callback and does not touch this controller's
        // state.
        GetVerficodeReq getVerficodeReq = new GetVerficodeReq();
        getVerficodeReq.setType(type);
        getVerficodeReq.setPhone(phone);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,
                "/v1/sms/send", getVerficodeReq, PublicDataResp.class,
                uiCallBack);
    }

    /**
     * SMS-code route, where an empty area code defaults to "86". For example, area "852" with
     * phone "12345678" sends "+85212345678".
     */
    public void startLoginNew(String areaCode, String phone, String code) {
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = "86";
        }
        String newPrefix = areaCode;
        Map map = new HashMap<>();
        map.put("cellphoneNumber", "+" + newPrefix + phone);
        map.put("verificationCode", code);
        map.put("platformType", "2");
        map.put("deviceVersion", Build.VERSION.RELEASE);
        map.put("deviceModel", Build.MANUFACTURER);
        map.put("applang", "zh_CN");
        map.put("unicastPushId", JGPush.getInstance().getPushId(AppConfig.getInstance().getContext()));
        map.put("unicastPushType", "2");
        MSHttpClient.postHttp("/cellphoneregisterlogin/?command=loginByVerificationCode", map, LoginResp.class, new IUICallBack<LoginResp>() {
            @Override
            public void onSuccessUIThread(LoginResp loginResp, int code) {
                if (loginResp.errNo == 0) {
                    SettingParamsUtils.getInstance().setShowBind(false);
                    // The saved login phone is the bare number when LoginUtils.checkChinaNum
                    // accepts the prefix, and the full "+prefix" form otherwise.
                    boolean isChinaNum = LoginUtils.checkChinaNum(newPrefix);
                    String loginPhone = isChinaNum ? phone : "+" + newPrefix + phone;
                    SettingParamsUtils.getInstance().setLoginPhone(loginPhone);
                    LoginInfoBean loginInfoBean = new LoginInfoBean();
                    loginInfoBean.setUserToken(loginResp.token);
                    loginInfoBean.setUserId(loginResp.userId);
                    UserInfo.getUser().updateLoginInfo(loginInfoBean);
                    UserInfo.getUser().setCancellation_status(loginResp.getCancellation_status());
                    UserInfoModel userInfoModel = new UserInfoModel();
                    userInfoModel.setGetUserDetalCallBack(userInfoCallBack);
                    // 4 marks the SMS-code route for analytics.
                    loginType = 4;
                    GiftPackageSpUtils.getInstance().setNewUser(loginResp.newUser);
                    userInfoModel.queryUserInfo(loginResp.userId);
                } else {
                    onFailUIThread(loginResp.errString, 0, loginResp.errNo);
                }
            }

            @Override
            public void onFailUIThread(String error, int code, int innerCode) {
                GiftPackageSpUtils.getInstance().setNewUser(false);
                loginFail(error, code, innerCode);
            }
        });
    }

    /**
     * 一键登录
     */
    public void startKeyLogin(KeyLoginEvent keyLoginEvent) {
        // One-key route: the token from KeyLoginEvent is sent as type 6, while the route is
        // recorded as 5 for analytics.
        LoginReqNew loginReqNew = new LoginReqNew();
        loginReqNew.token = keyLoginEvent.getToken();
        loginReqNew.type = 6;
        new LoginModel().loginNew(loginReqNew, new IUICallBack<LoginResNew>() {
            @Override
            public void onSuccessUIThread(LoginResNew loginResp, int code) {
                // Every successful response is stored and followed by a profile query, and the
                // server's new-user flag is taken as it is.
                SettingParamsUtils.getInstance().setShowBind(false);
                LoginInfoBean loginInfoBean = new LoginInfoBean();
                loginInfoBean.setUserToken(loginResp.getToken());
                loginInfoBean.setUserId(loginResp.getUser_id());
                UserInfo.getUser().updateLoginInfo(loginInfoBean);
                UserInfo.getUser().setCancellation_status(loginResp.getCancellation_status());
                loginType = 5;
                UserInfoModel userInfoModel = new UserInfoModel();
                userInfoModel.setGetUserDetalCallBack(userInfoCallBack);
                GiftPackageSpUtils.getInstance().setNewUser(loginResp.isNew_user());
                userInfoModel.queryUserInfo(loginResp.getUser_id());
            }

            @Override
            public void onFailUIThread(String error, int code, int innerCode) {
                // Posted before the shared failure handling, so one-key listeners also learn of
                // the failure.
                EventBus.getDefault().post(new KeyLoginFailEvent());
                loginFail(error, code, innerCode);
            }
        });
    }


}
