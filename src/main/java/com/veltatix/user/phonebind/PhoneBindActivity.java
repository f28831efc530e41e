/*
 * Runs the screen that binds a phone number to an account, either for a user who is already logged
 * in or for a third-party login handed over in the extras. initParams reads the launch extras into
 * fields that pick the path and the back-key behaviour. The bind button sends the number either
 * through the new login call or through a bind request. The reply status then leads to a local
 * user-info update, a merge dialog, invitation dialogs or a success finish. The verification-code
 * button sends the code request and starts a countdown driven by the Handler field and the curTime
 * field.
 */
package com.veltatix.user.phonebind;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.analysysconfig.NvUMStatisticsHelper;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.home.redpaper.RedPaperManager;
import com.veltatix.share.ThirdLoginUserInfo;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.account.AccountLogoutController;
import com.veltatix.user.login.LoginModel;
import com.veltatix.user.login.LoginReqNew;
import com.veltatix.user.login.LoginResNew;
import com.veltatix.user.login.LoginResp;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.LoginUtils;
import com.veltatix.user.login.MyLengthFilter;
import com.veltatix.user.login.NewLoginActivity;
import com.veltatix.user.login.UserAgreementDialog;
import com.veltatix.user.login.invitation.AttendInvivationResp;
import com.veltatix.user.login.invitation.LoginWithCodeCallBack;
import com.veltatix.user.login.invitation.UserInvitationUtils;
import com.veltatix.user.phonebind.model.BindAndChangePhoneModel;
import com.veltatix.user.phonebind.model.BindPhoneNewResp;
import com.veltatix.user.phonebind.model.CommonRoundProgessDialog;
import com.veltatix.user.phonebind.model.SendCodeModel;
import com.veltatix.user.regist.GetCellPhoneNumStateReq;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.JGStatistical;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.ActivityBuilder;
import com.veltatix.widget.BaseWithBackActivity;
import com.veltatix.widget.CommonDialogNew;
import com.veltatix.widget.MSWebPageActivity;

import java.util.HashMap;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机绑定
 */
public class PhoneBindActivity extends BaseWithBackActivity implements View.OnClickListener, IUICallBack<PublicDataResp> {

    /**
     * Intent extra keys shared by the static launchers and initParams; a launcher and initParams
     * must use the same constant for a value to arrive.
     */
    private static final String FROMREDPAPER = "FROMREDPAPER";
    private static final String FROMTHIRD = "FROMTHIRD";
    private static final String THIRD_BIND_TYPE = "thirdbindtype";
    private static final String BIND_FLAG = "BIND_FLAG";
    private static final String THIRDNEWUSERBASEINFO = "thirdnewuserbaseinfo";
    private static final String THIRDNEWUSERINFO = "thirdnewuserinfo";

    private CommonDialogNew dialog;
    /**
     * Set only from the FROMTHIRD extra; it gates the page-start and page-end statistics in
     * onResume and onDestroy.
     */
    private boolean fromThird = false;
    private boolean isRedPaper;
    private CommonTopTitle bind_title;
    EditText phone_num;
    private EditText et_bind_phone_prefix;//手机区号
    EditText phone_verficode;
    TextView get_verficode;
    TextView changephone;


    private TextView phone_num_error;
    private TextView verification_code_error;
    private CommonRoundProgessDialog commonRoundProgressDialog;
    private CommonDialogNew mergeDialog;
    /** The reply callbacks of the bind, code and merge requests: their models hold them weakly, so this screen keeps them. */
    private IUICallBack<PublicResp> bindCallBack, codeCallBack, mergeCallBack;

    SendCodeModel sendCodeModel;
    /**
     * Non-null only when launched through startActivityNew(Activity, LoginResp,
     * ThirdLoginUserInfo); it chooses the login-based bind path and the third-party branches of
     * the status handlers.
     */
    private LoginResp thirdLoginRes;//第三方返回的基本信息
    private ThirdLoginUserInfo thirdLoginUserRes;//第三方返回的详细信息
    /**
     * Read from THIRD_BIND_TYPE with default 1, so every launcher except
     * startActivityNew(Activity, int) leaves it at 1. Value 1 blocks the back key, routes the
     * title back button through a confirm dialog and shows the red-paper dialog in onDestroy.
     * Value 3 is sent to the server as type 1 and refuses the merge on status 0.
     */
    private int bindType = 1;
    /**
     * Receives the reply to LoginModel.loginNew on the third-party path and hands the status to
     * notifyUpdateByStatusNew. A null reply only closes the loading dialog.
     */
    private IUICallBack<LoginResNew> callBack = new IUICallBack<LoginResNew>() {
        @Override
        public void onSuccessUIThread(LoginResNew resp, int msg) {
            dissmissLoaddingDialog(2);
            if (resp != null) {
                int status = resp.getStatus();
                PhoneBindActivity.this.notifyUpdateByStatusNew(status, resp);
            }
        }

        @Override
        public void onFailUIThread(String msg, int code, int errorCode) {
            dissmissLoaddingDialog(2);
            // An errorCode of 400 shows the server message as given, with no fallback text. Every
            // other failure falls back to the default failure text when the message is empty.
            if (400 == errorCode) {
                ToastUtils.showShort(msg);
                return;
            }
            ToastUtils.showShort(TextUtils.isEmpty(msg) ? "绑定失败" : msg);
        }
    };
    /**
     * Assigned only when an invitation is ongoing and the login reports a new user; nothing in
     * this screen reads it back.
     */
    private LoginInfoBean loginInfoBeanIntent;

    /**
     * 返回码
     *
     * @param activity
     */
    public static void startActivityForResult(Activity activity) {
        // Launches with request code 0x111, so the caller can match this screen's result in its
        // own result handler.
        Intent intent = new Intent(activity, PhoneBindActivity.class);
        activity.startActivityForResult(intent, 0x111);
    }

    /**
     * 不需要返回码
     *
     * @param activity
     */
    public static void startActivity(Activity activity, boolean fromThird) {
        ActivityBuilder.create()
                .setEntryActivity(activity)
                .setGotoActivityCls(PhoneBindActivity.class)
                .putExtra(FROMTHIRD, fromThird)
                .startActivity();
    }

    /**
     * 红包跳转
     *
     * @param activity
     */
    public static void startActivityRedPaper(Activity activity, boolean fromRedPaper) {
        ActivityBuilder.create()
                .setEntryActivity(activity)
                .setGotoActivityCls(PhoneBindActivity.class)
                .putExtra(FROMREDPAPER, fromRedPaper)
                .startActivity();
    }

    /**
     * 按绑定类型跳转
     *
     * @param activity
     */
    public static void startActivityNew(Activity activity, int type) {
        ActivityBuilder.create()
                .setEntryActivity(activity)
                .setGotoActivityCls(PhoneBindActivity.class)
                .putExtra(THIRD_BIND_TYPE, type)
                .startActivity();
    }

    /**
     * Sends a statistics count before launching. It passes the third-party base reply and user
     * detail as serializable extras, which initParams reads back into thirdLoginRes and
     * thirdLoginUserRes.
     */
    public static void startActivityNew(Activity activity, LoginResp resp, ThirdLoginUserInfo bindInfo) {
        NvUMStatisticsHelper.UMStatsCountEvent(activity, "PhoneBind");
        Intent intent = new Intent(activity, PhoneBindActivity.class);
        intent.putExtra(THIRDNEWUSERBASEINFO, resp);
        intent.putExtra(THIRDNEWUSERINFO, bindInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fromThird) {
            JGStatistical.onPageStart(this, getClass().getCanonicalName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fromThird) {
            JGStatistical.onPageEnd(this, getClass().getCanonicalName());
        }
        // The red-paper dialog is shown only for a logged-in user's plain bind (no third-party
        // reply, bindType 1). The open dialogs are dismissed so they do not outlive the window.
        if (thirdLoginRes == null && bindType == 1) {
            RedPaperManager.showDialog(this);
        }
        if (mergeDialog != null && mergeDialog.isShowing()) {
            mergeDialog.dismiss();
        }
        if (commonRoundProgressDialog != null && commonRoundProgressDialog.isShowing()) {
            commonRoundProgressDialog.dismiss();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen with a phone number already on the current user closes it,
        // because there is nothing left to bind.
        if (UserInfo.getUser() != null && UserInfo.getUser().getUserInfo() != null && !TextUtils.isEmpty(UserInfo.getUser().getUserInfo().cellphone_number)) {
            finish();
        }
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.phone_bind_activity;
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();
        bind_title = (CommonTopTitle) findViewById(R.id.bind_title);
        phone_num = (EditText) findViewById(R.id.phone_num);
        et_bind_phone_prefix = findViewById(R.id.et_bind_phone_prefix);
        phone_verficode = (EditText) findViewById(R.id.phone_verficode);
        get_verficode = (TextView) findViewById(R.id.get_verficode);
        changephone = (TextView) findViewById(R.id.changephone);
        // The bind button starts disabled; the two text watchers enable it once both the number
        // and the code fields have text.
        changephone.setEnabled(false);
        bind_title.getTitleShadow().setVisibility(View.GONE);
        phone_num_error = (TextView) findViewById(R.id.phone_num_error);
        verification_code_error = (TextView) findViewById(R.id.verification_code_error);
        bind_title.getRightImageButton().setVisibility(View.VISIBLE);
        bind_title.getRightImageButton().setOnClickListener(this);
        bind_title.getRightImageButton().setBackgroundResource(R.mipmap.icon_why_phonebind);
        // The right title icon is resized to 16 dp square with a 15 dp right margin, converted to
        // pixels for this screen's density.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bind_title.getRightImageButton().getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(this, 16f);
        layoutParams.width = DensityUtils.dp2px(this, 16f);
        layoutParams.setMargins(0, 0, DensityUtils.dp2px(this, 15f), 0);
        bind_title.getRightImageButton().setLayoutParams(layoutParams);
    }

    @Override
    public void initData() {
        super.initData();
        getTitleText().setText(R.string.bind_setting);
        // Puts the cursor at the end of the prefilled area-code text; the trimmed length is used
        // as the index.
        et_bind_phone_prefix.setSelection(et_bind_phone_prefix.getText().toString().trim().length());
        // The user agreement is shown only on the third-party path. Its left button closes this
        // screen and its right button only closes the dialog.
        if (thirdLoginRes != null) {
            showUserAgreement();
        }
    }

    private void showUserAgreement() {
        UserAgreementDialog dialog = new UserAgreementDialog(this, false);
        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void initListener() {
        super.initListener();
        get_verficode.setOnClickListener(this);
        changephone.setOnClickListener(this);
        // Results of sendCodeModel come back to this activity's own onSuccessUIThread and
        // onFailUIThread, which restart the countdown or show the failure toast.
        sendCodeModel = new SendCodeModel();
        sendCodeModel.setCallBackRef(this);
        bind_title.getBackButton().setOnClickListener(this);
        phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The number is checked after trimming, but the code field is checked untrimmed.
                // For example, a code of a single space still counts as present once the number
                // has digits.
                if (!TextUtils.isEmpty(charSequence.toString().trim()) && !isEmpty(phone_verficode)) {
                    changephone.setEnabled(true);
                } else {
                    changephone.setEnabled(false);
                }
                // Any edit hides the stale error hint for its field.
                phone_num_error.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        phone_verficode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence.toString().trim()) && !isEmpty(phone_num)) {
                    changephone.setEnabled(true);
                } else {
                    changephone.setEnabled(false);
                }
                verification_code_error.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The area-code field gets MyLengthFilter, built with 4, this activity and the message for
        // a wrong area code.
        et_bind_phone_prefix.setFilters(new InputFilter[]{
                new MyLengthFilter(4, this, "请输入正确的国际区号")
        });
        et_bind_phone_prefix.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    et_bind_phone_prefix.setCursorVisible(true);
                }
                // Returning false lets the touch continue to the EditText's normal handling, so
                // focus and cursor placement still work after the cursor is shown.
                return false;
            }
        });
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // initParams only reads these keys, and each has a default (false, null or 1), so a
        // launcher that sets just one extra leaves the others at their defaults.
        fromThird = bundle.getBoolean(FROMTHIRD, false); // 是否为第三方登录跳转
        isRedPaper = bundle.getBoolean(FROMREDPAPER, false);
        thirdLoginRes = (LoginResp) bundle.getSerializable(THIRDNEWUSERBASEINFO);
        thirdLoginUserRes = (ThirdLoginUserInfo) bundle.getSerializable(THIRDNEWUSERINFO);
        bindType = bundle.getInt(THIRD_BIND_TYPE, 1);
    }

    @Override
    public void onClick(View view) {
        if (view == changephone) {// 绑定手机号
            verification_code_error.setVisibility(View.INVISIBLE);
            // The code and number are taken untrimmed here, unlike in the code-request branch,
            // which trims the number.
            String verficode = phone_verficode.getText().toString();
            String phoneNum = phone_num.getText().toString();
            String phoneNumPrefix = et_bind_phone_prefix.getText().toString().trim();
            // Mainland numbers (area code 86) are sent bare. Any other area code is prepended with
            // a plus sign, for example prefix 852 and number 91234567 give +85291234567.
            if (!phoneNumPrefix.equals("86")) {
                phoneNum = "+" + et_bind_phone_prefix.getText().toString().trim() + phoneNum;
            }
            BindAndChangePhoneModel model = new BindAndChangePhoneModel();
            // The callback is stored in bindCallBack before the request starts. A BindPhoneNewResp
            // whose data is present passes its status to notifyUpdateByStatus; other replies only
            // close the loading dialog.
            model.setCallBackRef(bindCallBack = new IUICallBack<PublicResp>() {
                @Override
                public void onSuccessUIThread(PublicResp resp, int code) {
                    dissmissLoaddingDialog(2);
                    if (resp != null && resp instanceof BindPhoneNewResp) {
                        BindPhoneNewResp newResp = (BindPhoneNewResp) resp;
                        if (newResp.data != null) {
                            int status = newResp.data.getStatus();
                            notifyUpdateByStatus(status);
                        }

                    }
                }

                @Override
                public void onFailUIThread(String msg, int code, int errorCode) {
                    dissmissLoaddingDialog(2);
                    ToastUtils.showShort(TextUtils.isEmpty(msg) ? "绑定失败" : msg);
                }
            });
            showLoaddingDialog(2);
            int type;
            // With a third-party reply, the bind is done as a login carrying the third-party
            // token, openid, channel type and unionid together with the number and code. Its
            // result arrives in the callBack field rather than bindCallBack.
            if (thirdLoginRes != null) {
                LoginReqNew loginReq = new LoginReqNew();
                loginReq.token = thirdLoginRes.accessToken;
                loginReq.openid = thirdLoginRes.openId;
                loginReq.type = thirdLoginRes.channelType;
                loginReq.unionid = thirdLoginRes.unionid;
                LoginModel loginModel = new LoginModel();
                loginModel.loginNew(loginReq, phoneNum, verficode, callBack);
            } else {
                // Bind type 3 is sent as 1; every other bindType is sent unchanged.
                if (bindType == 3) {
                    type = 1;
                } else {
                    type = bindType;
                }
                String userId;
                String token;
                if (thirdLoginRes == null) {
                    userId = UserInfo.getUser().getUserId();
                } else {
                    userId = thirdLoginRes.userId;
                }
                if (thirdLoginRes == null) {
                    token = UserInfo.getUser().getUserToken();
                } else {
                    token = thirdLoginRes.token;
                }
                // In this branch thirdLoginRes is null, so the current logged-in user's id and
                // token go with the request.
                model.bindCellphone(phoneNum, verficode, type, userId, token);
            }
        } else if (view == get_verficode) {//验证码
            String phoneNumPrefix = et_bind_phone_prefix.getText().toString().trim();
            String phone = phone_num.getText().toString().trim();
            // The area code must be non-empty and the number must pass LoginUtils.checkNumIsValid
            // for that area code before any request or loading dialog starts.
            if (isEmpty(et_bind_phone_prefix)) {
                ToastUtil.showToast("请输入正确的国际区号");
                return;
            }
            if (isEmpty(phone_num) || !LoginUtils.checkNumIsValid(phoneNumPrefix, phone)) {
                ToastUtil.showToast("请输入正确的手机号码");
                return;
            }
            verification_code_error.setVisibility(View.INVISIBLE);
            showLoaddingDialog(2);
            // Area code 86 uses sendCodeModel, whose reply reaches this activity's callbacks.
            // Other area codes build a request with the plus-prefixed number and the current
            // user's id and token for getVerificationCodeNew.
            if (phoneNumPrefix.equals("86")) {
                sendCodeModel.sendVerifyCode(phone, 0);
            } else {
                //国际号码
                GetCellPhoneNumStateReq req = new GetCellPhoneNumStateReq();
                req.setCellphoneNumber("+" + phoneNumPrefix + phone);
                req.setVerificationUser(1);
                req.setUserId(UserInfo.getUser().getUserId());
                req.setToken(UserInfo.getUser().getUserToken());
                getVerificationCodeNew(req);
            }

        } else if (R.id.btn_top_title_back == view.getId()) {
            // For bindType 1, leaving needs confirmation. The dialog is built once and reused; its
            // left button logs out a logged-in user, closes this screen and opens the login
            // screen.
            if (bindType == 1) {
                if (dialog == null) {
                    String msg = "根据我国法律规定，第三方登录均需要绑定手机号，您确定要退出绑定吗？";
                    dialog = new CommonDialogNew(this, msg, "温馨提示", true);
                    dialog.setLeftMsg("确定");
                    dialog.setRightMsg("取消");
                    dialog.setLeftMsgTextColor(getResources().getColor(R.color.c_979797));
                    dialog.showTipsView();
                    dialog.setTipsOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MSWebPageActivity.actionStart(PhoneBindActivity.this, "https://m.bindhelp.example/explain/phoneExplain.html");
                        }
                    });
                    dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (UserInfo.getUser().isLogin()) {
                                new LoginModel().logout();
                            }
                            finish();
                            NewLoginActivity.startActivity(PhoneBindActivity.this);
                        }
                    });
                    dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                dialog.show();
            } else {
                finish();
            }

        } else if (R.id.btn_top_title_right_iv == view.getId()) {
            MSWebPageActivity.actionStart(PhoneBindActivity.this, "https://m.bindhelp.example/explain/phoneExplain.html");
        }
    }

    /**
     * Handles the status from the bind request. Status 0 means the number is already bound: type 3
     * only shows a toast, other types offer an account merge with the current user's id and token.
     * Any other status is treated as success.
     */
    private void notifyUpdateByStatus(int status) {
        if (status == 0) {
            if (bindType == 3) {
                ToastUtils.showShort("您的手机号码已被绑定，请联系微信support_example解决");
                return;
            }
            showMergeDialog(UserInfo.getUser().getUserId(), UserInfo.getUser().getUserToken());
        } else {
            // A logged-in user just gets the new number written into the stored user info. The
            // third-party path instead stores a new login made from the third-party id, token and
            // detail, then runs goNext.
            if (thirdLoginRes == null) {
                UserInfoResp userInfo = UserInfo.getUser().getUserInfo();
                userInfo.cellphone_number = phone_num.getText().toString();
                UserInfo.getUser().updateUserInfo(userInfo);
            } else {
                LoginInfoBean loginInfoBean = new LoginInfoBean();
                loginInfoBean.setUserId(thirdLoginRes.userId);
                loginInfoBean.setUserToken(thirdLoginRes.token);
                if (thirdLoginUserRes != null) {
                    thirdLoginUserRes.userId = thirdLoginRes.userId;
                    thirdLoginUserRes.cellphone_number = phone_num.getText().toString();
                    loginInfoBean.setUserInfo(thirdLoginUserRes);
                } else {
                    // Without third-party detail, the id and number are written into the user info
                    // that a fresh LoginInfoBean returns.
                    loginInfoBean.getUserInfo().userId = thirdLoginRes.userId;
                    loginInfoBean.getUserInfo().cellphone_number = phone_num.getText().toString();
                }
                UserInfo.getUser().updateLoginInfo(loginInfoBean);
                goNext(false);
            }
            bindFinish();
        }
    }

    /**
     * 绑定完成后跳转
     *
     * @param isOld
     */
    private void goNext(boolean isOld) {
        // Records whether the bind prompt should still be shown; every call in this screen passes
        // false, so it is stored as true.
        SettingParamsUtils.getInstance().setShowBind(!isOld);
        // A new login broadcasts LoginSuccessEvent, counts the login event and sets the analytics
        // alias to the current user id, which updateLoginInfo has just replaced.
        if (!isOld) {
            EventBus.getDefault().post(new LoginSuccessEvent());
            NvUMStatisticsHelper.UMStatsCountEvent(this, "Login_Success");
            AnalysysConfigUtils.alias(UserInfo.getUser().getUserId());
        }
        // The red-paper check runs for both new and old users.
        RedPaperManager.showDialogCheckUserBind(this);
    }

    /**
     * Used for existing users while an invitation is ongoing. It submits the stored invitation
     * code and, on success, shows the old-user tips. Dismissing, cancelling or failing all end in
     * bindFinish; goNext is not called.
     */
    private void oldUserDialog() {
        UserInvitationUtils userInvitationUtils = new UserInvitationUtils();
        userInvitationUtils.setCodeCallBack(new LoginWithCodeCallBack() {
            @Override
            public void setSuccess(AttendInvivationResp attendInvivationResp) {
                CommonDialogNew dialog = new CommonDialogNew(PhoneBindActivity.this, attendInvivationResp.getOlduser_tips(), "登录成功", true);
                dialog.hideLeftBtn();
                dialog.setRightMsg("我知道了");
                dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        bindFinish();
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        bindFinish();
                    }
                });
                dialog.show();
            }

            @Override
            public void setFail(String s, int i) {
                bindFinish();
            }
        });
        userInvitationUtils.loginWithInvitationCode();
    }

    /**
     * The new-user counterpart of oldUserDialog. It shows the new-user tips, and every outcome —
     * button, cancel or request failure — runs goNext(false) and then bindFinish.
     */
    private void showUserDialog() {
        UserInvitationUtils userInvitationUtils = new UserInvitationUtils();
        userInvitationUtils.setCodeCallBack(new LoginWithCodeCallBack() {
            @Override
            public void setSuccess(AttendInvivationResp attendInvivationResp) {
                CommonDialogNew dialog = new CommonDialogNew(PhoneBindActivity.this, attendInvivationResp.getNewuser_tips(), "登录成功", true);
                dialog.hideLeftBtn();
                dialog.setRightMsg("我知道了");
                dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        goNext(false);
                        bindFinish();
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        goNext(false);
                        bindFinish();
                    }
                });
                dialog.show();
            }

            @Override
            public void setFail(String s, int i) {
                goNext(false);
                bindFinish();
            }
        });
        userInvitationUtils.loginWithInvitationCode();
    }

    /**
     * Handles the reply to the login-based bind. Status 0 fails, 6 offers a merge with the
     * returned user id and token, and 1 stores the returned login. Any other status does nothing,
     * leaving the screen open.
     */
    private void notifyUpdateByStatusNew(int status, LoginResNew loginResNew) {
        if (status == 0) {
            ToastUtils.showShort("绑定失败");
            return;
        } else if (status == 6) {
            showMergeDialog(loginResNew.getUser_id(), loginResNew.getToken());
            return;
        } else if (status == 1) {
            // The cancellation status is copied before updateLoginInfo replaces the stored login;
            // the status is used later by AccountLogoutController.notifyShowDialog.
            UserInfo.getUser().setCancellation_status(loginResNew.getCancellation_status());
            LoginInfoBean loginInfoBean = new LoginInfoBean();
            loginInfoBean.setUserId(loginResNew.getUser_id());
            loginInfoBean.setUserToken(loginResNew.getToken());
            if (thirdLoginUserRes != null) {
                thirdLoginUserRes.userId = loginResNew.getUser_id();
                thirdLoginUserRes.cellphone_number = phone_num.getText().toString();
                loginInfoBean.setUserInfo(thirdLoginUserRes);
            } else {
                loginInfoBean.getUserInfo().userId = loginResNew.getUser_id();
                loginInfoBean.getUserInfo().cellphone_number = phone_num.getText().toString();
            }
            UserInfo.getUser().updateLoginInfo(loginInfoBean);
            // The login analytics event records whether the user is new and a label for the
            // channel type: 0 to 2 are the social channels, 3 is password, 4 is verification code
            // and anything else is unknown.
            if (thirdLoginRes != null) {
                HashMap<String, Object> login = new HashMap<>();
                login.put(AnalysysConfigUtils.login0101, loginResNew.isNew_user());
                String login0102;
                switch (thirdLoginRes.channelType) {
                    case 0:
                        login0102 = "QQ";
                        break;
                    case 1:
                        login0102 = "微信";
                        break;
                    case 2:
                        login0102 = "新浪";
                        break;
                    case 3:
                        login0102 = "密码";
                        break;
                    case 4:
                        login0102 = "验证码";
                        break;
                    default:
                        login0102 = "未知";
                        break;
                }
                login.put(AnalysysConfigUtils.login0102, login0102);
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.login01, login);
            }
            String invitationCode = SharePreferencesUtil.getInstance().getString("sq_invitation_code");
            Boolean invitationOngoing = SharePreferencesUtil.getInstance().getBoolean("sq_invitation_ongoing");
            // An invitation counts as ongoing only if a code is stored and the ongoing flag is
            // set. The invitation dialogs then decide when to finish; otherwise this method
            // finishes right away.
            if (!TextUtils.isEmpty(invitationCode) && invitationOngoing) {
                //如果邀请是进行中的
                if (loginResNew.isNew_user()) {
                    loginInfoBeanIntent = loginInfoBean;
                    showUserDialog();
                    analysysData(true);
                } else {
                    oldUserDialog();
                }
            } else {
                // Only new users get goNext and the register event here, while bindFinish runs for
                // both new and existing users.
                if (loginResNew.isNew_user()) {
                    goNext(false);
                    analysysData(false);
                }
                bindFinish();
            }
            AccountLogoutController.notifyShowDialog();
        }
    }


    /**
     * Emits the register analytics event only on the third-party path. Channel types 3 and 4 share
     * the phone-number label, and isInvit records whether an invitation was ongoing.
     */
    private void analysysData(boolean isInvit) {
        if (thirdLoginRes == null) {
            return;
        }
        HashMap<String, Object> register = new HashMap<>();
        String thirdPartyLoginWay;
        switch (thirdLoginRes.channelType) {
            case 0:
                thirdPartyLoginWay = "QQ";
                break;
            case 1:
                thirdPartyLoginWay = "微信";
                break;
            case 2:
                thirdPartyLoginWay = "微博";
                break;
            case 3:
            case 4:
                thirdPartyLoginWay = "手机号";
                break;
            default:
                thirdPartyLoginWay = "未知";
                break;
        }
        register.put(AnalysysConfigUtils.register_method, thirdPartyLoginWay);
        register.put(AnalysysConfigUtils.is_invitation, isInvit);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.register, register);
    }


    /**
     * Ends every successful bind. It shows the success toast, broadcasts BindChangeEvent so other
     * screens can refresh, then closes this screen.
     */
    private void bindFinish() {
        ToastUtils.showShort("绑定成功");
        BindChangeEvent changeEvent = new BindChangeEvent();
        EventBus.getDefault().post(changeEvent);
        finish();
    }

    /**
     * 获取验证码
     *
     * @param param
     */
    private void getVerificationCodeNew(GetCellPhoneNumStateReq param) {
        BindAndChangePhoneModel model = new BindAndChangePhoneModel();
        // Same result handling as this activity's own code callbacks, except the failure toast
        // always uses the get_fail string resource and never the server message.
        model.setCallBackRef(codeCallBack = new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp resp, int code) {
                dissmissLoaddingDialog(2);
                curTime = 60;
                handler.sendEmptyMessage(0);
                phone_verficode.setText("");
            }

            @Override
            public void onFailUIThread(String msg, int code, int errorCode) {
                dissmissLoaddingDialog(2);
                ToastUtil.showToast(PhoneBindActivity.this, getResources().getString(R.string.get_fail));
            }
        });
        // Only the full number with its plus prefix is sent; the id, token and verification flag
        // set on the request are not passed on.
        model.getPhoneVerificationCodeNew(param.getCellphoneNumber());
    }

    /**
     * Seconds left before the code button is enabled again. Each successful code request resets it
     * to 60 before sending the first tick.
     */
    private int curTime = 60;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick shows the count, decrements it and posts the next tick one second later.
            // For example, starting at 60, ticks show 60S down to 1S. The tick after that sees 0,
            // re-enables the button and restores its label, with no further posting.
            if (curTime > 0) {
                get_verficode.setEnabled(false);
                get_verficode.setText(curTime + "S");
                curTime--;
                handler.sendEmptyMessageDelayed(0, 1000);
            } else if (curTime == 0) {
                get_verficode.setEnabled(true);
                get_verficode.setText(R.string.verification_code);
            }
        }
    };

    @Override
    public void onSuccessUIThread(PublicDataResp dataResp, int requestCode) {
        dissmissLoaddingDialog(2);
        curTime = 60;
        handler.sendEmptyMessage(0);
        phone_verficode.setText("");
    }

    @Override
    public void onFailUIThread(String msg, int requestCode, int errorCode) {
        dissmissLoaddingDialog(2);
        ToastUtils.showShort(TextUtils.isEmpty(msg) ? "获取验证码失败" : msg);
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    private boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(editText.getText().toString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes an open merge dialog. With bindType 1 it is then swallowed
        // entirely, so leaving goes through the title back button's confirmation instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mergeDialog != null && mergeDialog.isShowing()) {
                mergeDialog.dismiss();
                return true;
            }
            if (bindType == 1) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog and its listeners are built on the first call, using that call's id and token.
     * Later calls only show the existing dialog again if it is hidden.
     */
    public void showMergeDialog(String user_id, String user_token) {
        if (mergeDialog == null) {
            String msg = "当前手机号已注册，点击下一步合并账号";
            mergeDialog = new CommonDialogNew(PhoneBindActivity.this, msg, "温馨提示", true);
            mergeDialog.setLeftMsg("取消");
            mergeDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mergeDialog.dismiss();
                }
            });
            mergeDialog.setRightMsg("下一步");
            mergeDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mergeDialog.dismiss();
                    submitMerge(user_id, user_token);
                }
            });
            mergeDialog.show();
        } else if (!mergeDialog.isShowing()) {
            mergeDialog.show();
        }
    }


    /**
     * Sends the merge for the given account. On success the stored login gets that id and token
     * plus the number from the input, and BindChangeEvent is posted before the progress dialog
     * appears. A failure shows the server message or the default failure text, and leaves the
     * screen open.
     */
    private void submitMerge(String user_id, String user_token) {
        BindAndChangePhoneModel model = new BindAndChangePhoneModel();
        model.setCallBackRef(mergeCallBack = new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp resp, int code) {
                //改变user的信息
                LoginInfoBean loginInfoBean = UserInfo.getUser().getLoginInfoBean();
                loginInfoBean.setUserId(user_id);
                loginInfoBean.setUserToken(user_token);
                UserInfoResp userInfo = UserInfo.getUser().getUserInfo();
                userInfo.cellphone_number = phone_num.getText().toString();
                loginInfoBean.setUserInfo(userInfo);
                UserInfo.getUser().updateLoginInfo(loginInfoBean);
                BindChangeEvent changeEvent = new BindChangeEvent();
                EventBus.getDefault().post(changeEvent);
                showMergeProgressDialog();
            }

            @Override
            public void onFailUIThread(String msg, int code, int errorCode) {
                ToastUtils.showShort(TextUtils.isEmpty(msg) ? "合并失败" : msg);
            }
        });
        model.mergePhoneInfo(user_id, user_token);
    }

    /**
     * The progress dialog is created anew each time. Its finish callback shows the success toast
     * and closes this screen, so the merge path finishes here rather than through bindFinish.
     */
    private void showMergeProgressDialog() {
        commonRoundProgressDialog = new CommonRoundProgessDialog(PhoneBindActivity.this);
        commonRoundProgressDialog.setFinishCallback(new OnFinishCallback() {
            @Override
            public void onFinish() {
                ToastUtils.showShort("绑定成功");
                finish();
            }
        });
        commonRoundProgressDialog.show();
    }

}
