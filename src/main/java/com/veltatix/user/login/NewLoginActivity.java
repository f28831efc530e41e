/*
 * Runs a phone login screen with three routes: a verification code, a password, or the third-party
 * and robot buttons handed to LoginController. Text watchers keep the layout, the focus, the
 * verify-code color and the login button background in step with the phone, prefix, code and
 * password fields. Before a login starts, validateInvitationCode may hold it back for an
 * asynchronous invitation-code check, keeping the chosen route in loginType so that
 * validateSuccess can resume it. A successful code request starts a once-a-second Handler
 * countdown on curTime. Controller callbacks dismiss the loading dialog, and finish always clears
 * the stored mLinkUrl preference.
 */
package com.veltatix.user.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.jmlinksdk.api.JMLinkIntentBuilder;

import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.pay.WXPayModel;
import com.veltatix.share.ThirdLoginSuccessEvent;
import com.veltatix.user.UserInfo;
import com.veltatix.user.findpwd.ForgetPwdActivity;
import com.veltatix.user.login.invitation.ActivityStatusResp;
import com.veltatix.user.login.invitation.GetActivityStatusCallBack;
import com.veltatix.user.login.invitation.UserInvitationUtils;
import com.veltatix.user.login.invitation.ValidateCodeCallBack;
import com.veltatix.util.PhoneValidUtil;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.MSWebPageActivity;

import java.util.HashMap;
import java.util.Map;

import ms.refreshlibrary.utils.LogUtils;

public class NewLoginActivity extends BaseAcivity<LoginController> implements View.OnClickListener, ILoginCallBack, GetActivityStatusCallBack, ValidateCodeCallBack {
    private ImageView mIvClose;
    private TextView mTvPwdLogin;
    private EditText mEtPhone;
    private EditText mEtPhonePrefix;
    private ImageView mIvInputClear;
    private EditText mEtVerificationCode;
    private TextView mBtnVerifyCode;
    private ImageView mIvQQLogin;
    private ImageView mIvWXLogin;
    private ImageView mIvWBLogin;
    private Button mBtnLogin;

    private LoginController controller;
    private TextView mTvAgreement;
    private TextView mTvAgreement2;

    private LinearLayout mLayoutVerifyCodeLogin;
    private LinearLayout mLayoutPwdLogin;
    private TextView mTvTitleLogin;
    private ImageView iv_tips;
    private EditText mEtPassword;
    private ImageView mIvPwdState;
    private TextView mTvForgetPassword;
    /**
     * Chooses between the two phone forms; switchLogin flips it, and the submit path,
     * phoneInputState and btnLoginState all branch on it.
     */
    private boolean isPwdLogin;//是否是密码登录
    /**
     * Tracks whether the password is currently shown in plain text; changePwdState flips it after
     * swapping the icon and transformation.
     */
    private boolean showPassword;
    private LinearLayout mLayoutOtherLogin;
    private LinearLayout mLayoutLogin;
    private Button mBtnLoginRobot;
    /**
     * Word for the invitation campaign, taken from the activity-status reply; it is used in the
     * field hint and in the error toasts.
     */
    private String sqhdKeyword;
    /**
     * True only while the last activity-status reply had sqhd_status equal to 1;
     * validateInvitationCode checks the code only when this is set.
     */
    private boolean isOngoing;
    private String sqhdDescribe;
    private EditText et_invitation;
    private LinearLayout ll_invitation;
    private TextView tv_activity_des;
    private UserInvitationUtils invitationUtils;
    private boolean isFromGiftPackage;
    /**
     * Seconds left on the verify-code countdown; the request callback resets it to 60, and the
     * handler shows it and then decrements it once a second.
     */
    private int curTime=60;
    /**
     * Login route held while the invitation code is checked: 0, 1 and 2 are the codes given to
     * controller.startLogin for iv_qq, iv_wx and iv_wb, 3 is the phone form, and -1 means none is
     * pending.
     */
    private int loginType=-1;

    /**
     * Opens the login screen without the gift-package flag, so initParams reads false.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NewLoginActivity.class);
        context.startActivity(intent);
    }
    /**
     * Opens the login screen and passes isFromGiftPackage as an extra; initParams reads it back,
     * and initData forwards it to the controller.
     */
    public static void startActivity(Context context,boolean isFromGiftPackage) {
        Intent intent = new Intent();
        intent.setClass(context, NewLoginActivity.class);
        intent.putExtra("isFromGiftPackage",isFromGiftPackage);
        context.startActivity(intent);
    }

    /**
     * Binds every view field from activity_new_login; the listener and data setup later use these
     * fields, so they must be bound first.
     */
    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mTvPwdLogin = (TextView) findViewById(R.id.tv_password_login);
        mEtPhone = (EditText) findViewById(R.id.et_input_phone);
        mEtPhonePrefix = (EditText) findViewById(R.id.et_phone_area_code);
        mIvInputClear = (ImageView) findViewById(R.id.iv_input_clear);
        mEtVerificationCode = (EditText) findViewById(R.id.et_input_verification_code);
        mBtnVerifyCode = (TextView) findViewById(R.id.btn_get_verify_code);
        mIvQQLogin = (ImageView) findViewById(R.id.iv_qq);
        mIvWXLogin = (ImageView) findViewById(R.id.iv_wx);
        mIvWBLogin = (ImageView) findViewById(R.id.iv_wb);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mTvAgreement = (TextView) findViewById(R.id.tv_user_agreement);
        mTvAgreement2 = (TextView) findViewById(R.id.tv_user_agreement2);
        mIvPwdState = (ImageView) findViewById(R.id.iv_pwd_state);
        mEtPassword = (EditText) findViewById(R.id.et_input_password);
        mTvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        mTvTitleLogin = (TextView) findViewById(R.id.tv_title_login);
        iv_tips = (ImageView) findViewById(R.id.iv_tips);
        mLayoutVerifyCodeLogin = (LinearLayout) findViewById(R.id.ll_verify_code_login);
        mLayoutPwdLogin = (LinearLayout) findViewById(R.id.ll_pwd_login);
        mLayoutOtherLogin = (LinearLayout) findViewById(R.id.ll_other_login);
        mLayoutLogin = (LinearLayout) findViewById(R.id.ll_login);
        mBtnLoginRobot = (Button) findViewById(R.id.btn_login_robot);
        ll_invitation=findViewById(R.id.ll_invitation);
        et_invitation=findViewById(R.id.et_invitation);
        tv_activity_des=findViewById(R.id.tv_activity_des);

    }

    /**
     * Reads the isFromGiftPackage extra, falling back to false when the intent lacks it.
     */
    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        isFromGiftPackage= getIntent().getBooleanExtra("isFromGiftPackage",false);

    }

    /**
     * Shows the robot button only when the isShowRobot config value is "1". It passes the
     * gift-package flag to the controller and creates the invitation helper with this activity as
     * both callbacks. It then asks for the activity status, which arrives later in onSuccess or
     * onFail.
     */
    @Override
    public void initData() {
        if (AppConfig.getInstance().getString("isShowRobot").equals("1")) {
            mBtnLoginRobot.setVisibility(View.VISIBLE);
        } else {
            mBtnLoginRobot.setVisibility(View.GONE);
        }
        // Relies on controller already being set by initController.
        controller.setIsFromGiftPackage(isFromGiftPackage);
        invitationUtils=new UserInvitationUtils();
        invitationUtils.setInTimeCallBack(this);
        invitationUtils.setValidateCodeCallBack(this);
        invitationUtils.getActivityStatus();
    }

    /**
     * Points every clickable view at the single onClick dispatcher. The phone, code and password
     * fields share textWatcher. The area-code field gets its own watcher and a length filter.
     */
    @Override
    public void initListener() {
        mIvClose.setOnClickListener(this);
        mTvPwdLogin.setOnClickListener(this);
        mBtnVerifyCode.setOnClickListener(this);
        mIvInputClear.setOnClickListener(this);
        mTvAgreement.setOnClickListener(this);
        mTvAgreement2.setOnClickListener(this);
        mIvPwdState.setOnClickListener(this);
        mTvForgetPassword.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mIvQQLogin.setOnClickListener(this);
        mIvWXLogin.setOnClickListener(this);
        mIvWBLogin.setOnClickListener(this);
        mBtnLoginRobot.setOnClickListener(this);
        iv_tips.setOnClickListener(this);
        mEtPhone.addTextChangedListener(textWatcher);
        mEtVerificationCode.addTextChangedListener(textWatcher);
        mEtPassword.addTextChangedListener(textWatcher);
        mEtPhonePrefix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits to the area code can make an already typed phone number valid or invalid,
                // so the verify-code text color is recomputed here as well.
                if (!LoginUtils.checkNumIsValid(s.toString().trim(), mEtPhone.getText().toString().trim())) {
                    mBtnVerifyCode.setTextColor(Color.parseColor("#66ffffff"));
                } else {
                    mBtnVerifyCode.setTextColor(Color.parseColor("#ffffffff"));
                }
                btnLoginState();
            }
        });
        // MyLengthFilter receives 4 and a toast text about a wrong international area code, and it
        // filters what can be typed into the prefix.
        mEtPhonePrefix.setFilters(new InputFilter[]{new MyLengthFilter(4,NewLoginActivity.this,"请输入正确的国际区号")});

    }

    /**
     * Shared by the phone, code and password fields: on any edit it refreshes the layout and focus
     * first, then the login button background.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            phoneInputState();
            btnLoginState();
        }
    };

    /**
     * Creates the controller that does the network login work and registers this activity as its
     * ILoginCallBack, so loginSuccess, loginFailed and dissmissLoadding come back here.
     */
    @Override
    public LoginController initController() {
        controller = new LoginController(this, NewLoginActivity.this);
        controller.setmILoginCallBack(this);
        return controller;
    }

    /**
     * Routes every click by view id.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Clears the ropotLogin preference on every click, so it stays true only after the robot
        // button, which sets it again just below.
        SharePreferencesUtil.getInstance().putBoolean("ropotLogin", false);
        if (viewId == R.id.iv_close) {
            finish();
        } else if (viewId == R.id.tv_password_login) {
            switchLogin();
        } else if (viewId == R.id.iv_input_clear) {
            clearInputText();
        } else if (viewId == R.id.btn_get_verify_code) {
            getVerifyCode();
        } else if (viewId == R.id.iv_wx) {
            // The iv_wx route stops with a toast when the helper reports the app is not installed;
            // iv_qq does the same check below, and iv_wb has none.
            if (!WXPayModel.getPayModel().isWeChatAppInstalled(AppConfig.getInstance().getContext())) {
                ToastUtils.showShort("请先安装微信");
                return;
            }
            // The loading dialog is shown before the invitation check. If the code is too short,
            // validateInvitationCode hides it again. If the code is sent for checking, the dialog
            // stays up until validateSuccess or validateFail dismisses it.
            showLoaddingDialog(2);
            if(!validateInvitationCode(1)){
                return;
            }
            controller.startLogin(1);
        } else if (viewId == R.id.iv_qq) {
            if (!MSUtils.isQQClientAvailable(NewLoginActivity.this)) {
                ToastUtils.showShort("请先安装QQ");
                return;
            }
            showLoaddingDialog(2);
            if(!validateInvitationCode(0)){
                return;
            }
            controller.startLogin(0);
        } else if (viewId == R.id.iv_wb) {
            showLoaddingDialog(2);
            if(!validateInvitationCode(2)){
                return;
            }
            controller.startLogin(2);
        } else if (viewId == R.id.btn_login) {
            // In code mode, checkUserExist runs first, so a new number sees the agreement dialog
            // before userLogin runs.
            if (isPwdLogin) {
                userLogin();
            } else {
                checkUserExist();
            }

        } else if (viewId == R.id.tv_user_agreement) {
            MSWebPageActivity.actionStart(this, "https://m.app.example/agreement/userAgreement.html");
        } else if (viewId == R.id.tv_user_agreement2) {
            MSWebPageActivity.actionStart(this, "https://m.app.example/agreement/privacyPolicy.html");
        } else if (viewId == R.id.iv_pwd_state) {
            changePwdState();
        } else if (viewId == R.id.tv_forget_password) {
            Intent intent = new Intent(NewLoginActivity.this, ForgetPwdActivity.class);
            // Started for a result so that onActivityResult can close this screen once the
            // password-reset flow reports success.
            startActivityForResult(intent, ForgetPwdActivity.REQUEST_LOGIN_SUCCESS);
        } else if (viewId == R.id.btn_login_robot) {
            SharePreferencesUtil.getInstance().putBoolean("ropotLogin", true);
            ropotLogin();
        } else if (viewId == R.id.iv_tips) {
            MSWebPageActivity.actionStart(this, "https://m.app.example/explain/thirdpartyExplain.html");
        }
    }

    /**
     * Shared entry for both phone forms. If an invitation code must be checked first, it stops
     * here with loginType set to 3, and validateSuccess later calls the matching form method.
     */
    private void userLogin() {
        if(!validateInvitationCode(3)){
            return;
        }
        if (isPwdLogin) {
            passwordLogin();
        } else {
            verifyCodeLogin();
        }
    }

    /**
     * Asks the invitation helper whether the typed phone number has an account. A reply of 1 logs
     * in directly; any other value first shows the agreement dialog. Nothing happens if the helper
     * was not created in initData.
     */
    private void checkUserExist() {
        if (invitationUtils != null) {
            invitationUtils.userExist(mEtPhone.getText().toString().trim(), new IUserExistCallBack() {
                @Override
                public void onSuccess(int exist) {
                    if (exist==1){
                        userLogin();
                    }else {
                        showUserAgreement();
                    }
                }

                @Override
                public void onFail(String message, int errorCode) {
                    ToastUtil.showToast("登录失败，请稍后再试");
                }
            });
        }
    }

    /**
     * The right button dismisses the dialog and continues into userLogin. The left button only
     * dismisses it, so the login is abandoned.
     */
    private void showUserAgreement() {
        UserAgreementDialog dialog = new UserAgreementDialog(this, false);
        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                userLogin();
            }
        });
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Returns true when the login may go ahead at once. That is the case when no campaign is
     * ongoing or the invitation field is empty, and the stored sq_invitation_code is then cleared.
     * With a code present it returns false either way. A code shorter than 8 characters, e.g. 7,
     * gets an error toast. Otherwise it is sent to the helper, and the result comes back in
     * validateSuccess or validateFail, which use the saved loginType.
     */
    private boolean validateInvitationCode(int type) {
        //再判断邀请码是否ok
        if(isOngoing&&et_invitation!=null&&(!TextUtils.isEmpty(et_invitation.getText().toString().trim()))){
            loginType=type;
            if(et_invitation.getText().toString().trim().length()<8){
                dissmissLoadding();
                ToastUtil.showToast("你输入的"+sqhdKeyword+"有误");
                return false;
            }
            invitationUtils.validateInvitationCode(et_invitation.getText().toString().trim());
            return false;
        }
        loginType=-1;
        SharePreferencesUtil.getInstance().putString("sq_invitation_code","");
        return true;
    }


    /**
     * Swaps between the verification-code and password forms. The field texts are read before the
     * switch because the button background and focus depend on them. Moving focus to the code or
     * password field happens only when the phone number passes checkNumIsValid for the current
     * prefix.
     */
    private void switchLogin() {
        String strPhone = mEtPhone.getText().toString();
        String strVerificationCode = mEtVerificationCode.getText().toString();
        String strPassword = mEtPassword.getText().toString();
        String prefix = mEtPhonePrefix.getText().toString();
        if (isPwdLogin) {   //验证码登录
            mLayoutPwdLogin.setVisibility(View.GONE);
            mLayoutVerifyCodeLogin.setVisibility(View.VISIBLE);
            mTvPwdLogin.setText("密码登录");
            mTvTitleLogin.setText("验证码注册/登录");
            mTvForgetPassword.setVisibility(View.INVISIBLE);
            isPwdLogin = false;
            // When checkChinaNum accepts the prefix, the phone must have at least 11 characters;
            // the code must have at least 4.
            if (!TextUtils.isEmpty(strPhone) && (LoginUtils.checkChinaNum(prefix) ? strPhone.length() >= 11 : strPhone.length() >= 0) &&
                    !TextUtils.isEmpty(strVerificationCode) && strVerificationCode.length() >= 4)
                mBtnLogin.setBackgroundResource(R.mipmap.ic_login_btn_bg_default);
            else
                mBtnLogin.setBackgroundResource(R.mipmap.ic_login_btn_bg_enable);
            if (!isEmpty(mEtPhone) && LoginUtils.checkNumIsValid(prefix, strPhone)) {
                mEtVerificationCode.setFocusable(true);
                mEtVerificationCode.setFocusableInTouchMode(true);
                mEtVerificationCode.requestFocus();
            }
        } else {//密码登录
            mLayoutPwdLogin.setVisibility(View.VISIBLE);
            mLayoutVerifyCodeLogin.setVisibility(View.GONE);
            mTvPwdLogin.setText("验证码注册/登录");
            mTvTitleLogin.setText("密码登录");
            mTvForgetPassword.setVisibility(View.VISIBLE);
            isPwdLogin = true;
            if (!TextUtils.isEmpty(strPhone) && (LoginUtils.checkChinaNum(prefix) ? strPhone.length() >= 11 : strPhone.length() >= 0) &&
                    !TextUtils.isEmpty(strPassword) && strPassword.length() >= 4)
                mBtnLogin.setBackgroundResource(R.mipmap.ic_login_btn_bg_default);
            else
                mBtnLogin.setBackgroundResource(R.mipmap.ic_login_btn_bg_enable);

            if (!isEmpty(mEtPhone) && LoginUtils.checkNumIsValid(prefix, strPhone)) {
                mEtPassword.setFocusable(true);
                mEtPassword.setFocusableInTouchMode(true);
                mEtPassword.requestFocus();
            }
        }
    }

    /**
     * Validates the phone with checkNumIsValid and the code with PhoneValidUtil.islength against
     * 4, showing a toast and stopping on failure. The prefix and number go to startLoginNew as
     * separate values, without a leading plus sign.
     */
    private void verifyCodeLogin() {

        String prefix = mEtPhonePrefix.getText().toString().trim();
        String strPhone = mEtPhone.getText().toString().trim();
        String strVerificationCode = mEtVerificationCode.getText().toString().trim();

        if (isEmpty(mEtPhone) || !LoginUtils.checkNumIsValid(prefix, strPhone)) {
            ToastUtil.showToast("请输入正确的手机号码");
            return;
        }

        if (isEmpty(mEtVerificationCode) || !PhoneValidUtil.islength(strVerificationCode, 4)) {
            ToastUtil.showToast("请输入正确的验证码");
            return;
        }
        showLoaddingDialog(2);
        controller.startLoginNew(prefix, strPhone, strVerificationCode);

    }

    /**
     * Checks the prefix, the phone number and a password of at least 6 characters, showing a toast
     * at the first failure. The untrimmed field length is what gets compared. It then joins the
     * parts into one number: prefix "86" and phone "12345678901" become "+8612345678901", which
     * goes to startLogin with the password.
     */
    private void passwordLogin() {

        String prefix = mEtPhonePrefix.getText().toString().trim();
        String strPhone = mEtPhone.getText().toString().trim();
        String strPassword = mEtPassword.getText().toString().trim();
        if (isEmpty(mEtPhonePrefix)) {
            ToastUtil.showToast("请输入正确的国际区号");
            return;
        }
        if (TextUtils.isEmpty(strPhone) || !LoginUtils.checkNumIsValid(prefix, strPhone)) {
            ToastUtil.showToast("请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(strPassword) || mEtPassword.length() < 6) {
            ToastUtil.showToast("请输入正确的密码");
            return;
        }
        showLoaddingDialog(2);
        if (TextUtils.isEmpty(prefix)) {
            prefix = "86";
        }
        prefix = "+" + prefix;
        strPhone = prefix + strPhone;
        controller.startLogin(strPhone, strPassword);
    }


    /**
     * Needs a prefix and a phone number valid for it. It sends "+prefix+number" with request code
     * 0. callback starts the countdown on success or shows the failure toast.
     */
    private void getVerifyCode() {

        String prefix = mEtPhonePrefix.getText().toString().trim();
        String strPhone = mEtPhone.getText().toString().trim();
        if (isEmpty(mEtPhonePrefix)) {
            ToastUtil.showToast("请输入正确的国际区号");
            return;
        }
        if (isEmpty(mEtPhone) || !LoginUtils.checkNumIsValid(prefix, strPhone)) {
            ToastUtil.showToast("请输入正确的手机号码");
            return;
        }
        showLoaddingDialog(2);
        prefix = "+" + prefix;
        strPhone = prefix + strPhone;

        controller.getVerificationCode(strPhone, 0, callback);

    }

    /**
     * Toggles the password between plain and masked text and switches the eye icon to match.
     */
    private void changePwdState() {
        int curPosition = mEtPassword.getText().toString().length();
        if (!showPassword) {
            mIvPwdState.setImageResource(R.mipmap.icon_mimakejian_3x);
            mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Puts the cursor back at the end of the text after the transformation method is
            // replaced.
            mEtPassword.setSelection(curPosition);
        } else {
            mIvPwdState.setImageResource(R.mipmap.icon_mimabukejian_3x);
            mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEtPassword.setSelection(curPosition);
        }
        showPassword = !showPassword;
    }

    /**
     * Sends a synthetic third-party login event to the controller. It has channelType 100, an
     * empty access token, and the typed phone text as the openId.
     */
    private void ropotLogin() {
        ThirdLoginSuccessEvent thirdLoginSuccessEvent = new ThirdLoginSuccessEvent();
        thirdLoginSuccessEvent.accessToken = "";
        thirdLoginSuccessEvent.channelType = 100;
        thirdLoginSuccessEvent.openId = mEtPhone.getText().toString().trim();
        showLoaddingDialog(2);
        controller.onEvent(thirdLoginSuccessEvent);
    }

    /**
     * Clears only the phone and code fields; the prefix and password stay. Each setText fires
     * textWatcher, so the layout and button state refresh.
     */
    private void clearInputText() {
        mEtPhone.setText("");
        mEtVerificationCode.setText("");
        mBtnLogin.setSelected(false);
    }


    /**
     * With any phone text, it hides the other-login row and shows the login row. With none, it
     * does the reverse, and in password mode the forgot-password link turns invisible while
     * keeping its space. A valid number makes the verify-code text opaque white, and only when
     * checkChinaNum accepts the prefix does focus jump to the code or password field.
     */
    private void phoneInputState() {
        String strPhone = mEtPhone.getText().toString();
        String strPrefix = mEtPhonePrefix.getText().toString();
        if (!TextUtils.isEmpty(strPhone) && strPhone.length() > 0) {
            mLayoutOtherLogin.setVisibility(View.GONE);
            mLayoutLogin.setVisibility(View.VISIBLE);
            if (isPwdLogin) {
                mTvForgetPassword.setVisibility(View.VISIBLE);
            }
        } else {
            mLayoutOtherLogin.setVisibility(View.VISIBLE);
            mLayoutLogin.setVisibility(View.GONE);
            if (isPwdLogin) {
                mTvForgetPassword.setVisibility(View.INVISIBLE);
            }
        }
        if (!isEmpty(mEtPhone) && LoginUtils.checkNumIsValid(strPrefix, strPhone)) {
            mBtnVerifyCode.setTextColor(Color.parseColor("#ffffffff"));
            if (isPwdLogin) {
                if (LoginUtils.checkChinaNum(strPrefix)) {
                    mEtPassword.setFocusable(true);
                    mEtPassword.setFocusableInTouchMode(true);
                    mEtPassword.requestFocus();
                }
            } else {
                if (LoginUtils.checkChinaNum(strPrefix)) {
                    mEtVerificationCode.setFocusable(true);
                    mEtVerificationCode.setFocusableInTouchMode(true);
                    mEtVerificationCode.requestFocus();
                }
            }
        } else {
            mBtnVerifyCode.setTextColor(Color.parseColor("#66ffffff"));
        }
    }

    /**
     * Picks the login button background for the current form. Both forms need a non-empty prefix
     * and phone, at least 11 phone characters when checkChinaNum accepts the prefix, and at least
     * 4 characters of code or password.
     */
    private void btnLoginState() {
        String strPhone = mEtPhone.getText().toString();
        String strVerificationCode = mEtVerificationCode.getText().toString();
        String strPassword = mEtPassword.getText().toString();
        String prefix = mEtPhonePrefix.getText().toString().trim();
        if (isPwdLogin) {
            if (!TextUtils.isEmpty(strPhone) && (LoginUtils.checkChinaNum(prefix) ? strPhone.length() >= 11 : strPhone.length() >= 0) &&
                    !TextUtils.isEmpty(strPassword) && strPassword.length() >= 4 && !TextUtils.isEmpty(prefix))
                mBtnLogin.setBackgroundResource(R.mipmap.ic_login_btn_bg_default);
            else
                mBtnLogin.setBackgroundResource(R.mipmap.ic_login_btn_bg_enable);
        } else {
            if (!TextUtils.isEmpty(strPhone) && (LoginUtils.checkChinaNum(prefix) ? strPhone.length() >= 11 : strPhone.length() >= 0) &&
                    !TextUtils.isEmpty(strVerificationCode) && strVerificationCode.length() >= 4 && !TextUtils.isEmpty(prefix))
                mBtnLogin.setBackgroundResource(R.mipmap.ic_login_btn_bg_default);
            else
                mBtnLogin.setBackgroundResource(R.mipmap.ic_login_btn_bg_enable);
        }
    }



    /**
     * True when the field text is empty after trimming, so a field holding only spaces counts as
     * empty.
     */
    private boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    /**
     * Countdown on the main thread. Each message with curTime above 0 disables the button, shows
     * e.g. "60s", decrements, and posts the next message one second later. Starting from 60, the
     * label runs from "60s" down to "1s". The next message sees 0 and restores the enabled resend
     * text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (curTime > 0) {
                mBtnVerifyCode.setEnabled(false);
                String time = curTime + "s";
                mBtnVerifyCode.setText(time);
                mBtnVerifyCode.setTextColor(Color.parseColor("#66ffffff"));
                curTime--;
                handler.sendEmptyMessageDelayed(0, 1000);
            } else if (curTime == 0) {
                mBtnVerifyCode.setEnabled(true);
                mBtnVerifyCode.setText(R.string.resend_verification_code);
                mBtnVerifyCode.setTextColor(Color.parseColor("#ffffffff"));
            }
        }
    };


    /**
     * Result of the verification-code request. Both paths return early when isValid reports false,
     * and otherwise dismiss the loading dialog.
     */
    private IUICallBack<PublicDataResp> callback = new IUICallBack<PublicDataResp>() {
        @Override
        public void onSuccessUIThread(PublicDataResp publicDataResp, int requestCode) {
            if (!isValid())
                return;
            dissmissLoaddingDialog(2);
            // Only errNo 0 counts as sent; it resets curTime and posts the first countdown tick at
            // once.
            if (publicDataResp != null && publicDataResp.errNo == 0) {
                curTime = 60;
                handler.sendEmptyMessage(0);
                mBtnVerifyCode.setEnabled(false);
                mBtnVerifyCode.setText("");
            } else {
                ToastUtil.showToast(NewLoginActivity.this.getResources().getString(R.string.get_fail));
            }
        }

        @Override
        public void onFailUIThread(String msg, int status, int erroCode) {
            if (!isValid())
                return;
            dissmissLoaddingDialog(2);
            // Shows the server message only when erroCode is 1000 and the message is non-empty;
            // otherwise it shows the generic get_fail text.
            ToastUtil.showToast(1000 != erroCode || TextUtils.isEmpty(msg) ? NewLoginActivity.this.getResources().getString(R.string.get_fail) : msg);
        }
    };

    /**
     * Opens a pending mLinkUrl page through JMLinkIntentBuilder before closing. The URL has to be
     * read before finish, because finish clears that preference.
     */
    @Override
    public void loginSuccess() {
        dissmissLoaddingDialog(2);
        String url = SharePreferencesUtil.getInstance().getString("mLinkUrl", "");
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> map = new HashMap<>();
            map.put("webPageUrl", url);
            JMLinkIntentBuilder.buildIntent(map, this, MSWebPageActivity.class);
        }
        this.finish();
    }


    /**
     * Every close path, whether success, the close button or a result, clears mLinkUrl so a stored
     * link is not opened on a later login.
     */
    @Override
    public void finish() {
        super.finish();
        SharePreferencesUtil.getInstance().putString("mLinkUrl", "");
    }

    @Override
    public void dissmissLoadding() {
        dissmissLoaddingDialog(2);
    }

    /**
     * Only hides the loading dialog; no message is shown here.
     */
    @Override
    public void loginFailed(String s, int i, int i1) {
        dissmissLoaddingDialog(2);

    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_new_login;
    }
    /**
     * ForgetPwdActivity.REQUEST_LOGIN_SUCCESS is the request code used for ForgetPwdActivity.
     * Only RESULT_OK with no data closes the login screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && ForgetPwdActivity.REQUEST_LOGIN_SUCCESS == requestCode && data == null) {
            finish();
        }
    }

    /**
     * When this screen comes back to the front and the user is already logged in, it closes
     * itself.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(UserInfo.getUser().isLogin()){
            finish();
        }

    }

    /**
     * Applies the campaign status. It sets isOngoing, the keyword hint and the description, shows
     * the invitation row only while ongoing, and stores the flag under sq_invitation_ongoing.
     */
    @Override
    public void onSuccess(ActivityStatusResp resp) {
        isOngoing=resp.getSqhd_status()==1;
        sqhdKeyword=resp.getSqhd_keyword();
        sqhdDescribe=resp.getSqhd_describe();
        tv_activity_des.setText(sqhdDescribe);
        et_invitation.setHint("填写"+sqhdKeyword);
        ll_invitation.setVisibility(isOngoing?View.VISIBLE:View.GONE);
        SharePreferencesUtil.getInstance().putBoolean("sq_invitation_ongoing",isOngoing);
    }

    /**
     * Hides the invitation row without touching isOngoing, so a later validateInvitationCode still
     * follows its earlier value.
     */
    @Override
    public void onFail(String message, int errorCode) {
        ll_invitation.setVisibility(View.GONE);
    }

    /**
     * Reply to the invitation-code check. On success it stores the code under sq_invitation_code
     * and logs a click event. It then resumes the route saved in loginType: 0 to 2 go to
     * controller.startLogin, and 3 goes to the form for the current mode. A rejected code shows an
     * error toast, and loginType returns to -1 in every case.
     */
    @Override
    public void validateSuccess(boolean isValidate) {
        dissmissLoaddingDialog(2);
        if(isValidate){
            if(et_invitation!=null&&(!TextUtils.isEmpty(et_invitation.getText().toString().trim()))){
                String inviteCode=et_invitation.getText().toString().trim();
                SharePreferencesUtil.getInstance().putString("sq_invitation_code",inviteCode);
                Map<String,Object> eventMaps=new HashMap<>();
                eventMaps.put(AnalysysConfigUtils.page_name,"注册页");
                eventMaps.put(AnalysysConfigUtils.btn_name,"填写邀请码");
                eventMaps.put(AnalysysConfigUtils.user_type,"未登录");
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click,eventMaps);
            }
            if(loginType==0||loginType==1||loginType==2){
                controller.startLogin(loginType);
                showLoaddingDialog(2);
            }else if(loginType==3){
                if (isPwdLogin) {
                    passwordLogin();
                } else {
                    verifyCodeLogin();
                }
            }
        }else{
            ToastUtil.showToast("你填写的"+sqhdKeyword+"有误");
        }
        loginType=-1;
    }

    /**
     * Shows the server message when there is one, otherwise the keyword error text, and drops the
     * pending login route.
     */
    @Override
    public void validateFail(String message, int errorCode) {
        dissmissLoaddingDialog(2);
        if(!TextUtils.isEmpty(message)){
            ToastUtil.showToast(message);
        }else{
            ToastUtil.showToast("你填写的"+sqhdKeyword+"有误");
        }
        loginType=-1;
    }
}
