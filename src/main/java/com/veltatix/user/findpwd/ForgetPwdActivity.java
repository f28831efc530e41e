/*
 * Lets a user reset a forgotten password using an area code, a phone number, an SMS code and a new
 * password. Requesting a code first asks whether the number has an account. Only then does it send
 * the SMS request, by one of two paths chosen by whether the prefix is 86. Submitting sends a
 * FindPwdReq through RegistController, and on success logs in straight away with the new password
 * through LoginController, finishing with RESULT_OK. Text watchers keep the look of the buttons in
 * step with the fields, and a Handler counts curTime down to re-enable the resend button.
 */
package com.veltatix.user.findpwd;

import android.graphics.Color;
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
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.user.login.ILoginCallBack;
import com.veltatix.user.login.LoginController;
import com.veltatix.user.login.LoginUtils;
import com.veltatix.user.login.MyLengthFilter;
import com.veltatix.user.phonebind.model.BindAndChangePhoneModel;
import com.veltatix.user.regist.GetCellPhoneNumStateBaseReq;
import com.veltatix.user.regist.GetCellPhoneNumStateRep;
import com.veltatix.user.regist.RegistController;
import com.veltatix.util.PhoneValidUtil;
import com.veltatix.util.ToastUtil;

import ms.refreshlibrary.utils.LogUtils;

public class ForgetPwdActivity extends BaseAcivity<RegistController> implements View.OnClickListener, IView, ILoginCallBack {

    private ImageView mIvClose;// 关闭
    private EditText mEtPhone;// 手机号
    /** The reply callback of the code request: its model holds it weakly, so this screen keeps it. */
    private IUICallBack<PublicResp> codeCallBack;
    private ImageView mIvInputClear;// 重新输入
    private EditText mEtVerificationCode;// 验证码
    private TextView mBtnVerifyCode;// 获取/重新获取
    private Button mBtnLogin;// 登录
    private ImageView mIvPwdState;// 密码按钮
    private EditText mEtPassword;// 密码
    private EditText mEtPhonePrefix;

    public static final int REQUEST_LOGIN_SUCCESS = 135;
    private LoginController mLoginController;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mEtPhone = (EditText) findViewById(R.id.et_input_phone);
        mEtPhonePrefix = (EditText) findViewById(R.id.et_phone_area_code);
        mIvInputClear = findViewById(R.id.iv_input_clear);
        mEtVerificationCode = findViewById(R.id.et_input_verification_code);
        mBtnVerifyCode = findViewById(R.id.btn_get_verify_code);
        mBtnLogin = findViewById(R.id.btn_login);
        mIvPwdState = findViewById(R.id.iv_pwd_state);
        mEtPassword = findViewById(R.id.et_input_password);
    }

    @Override
    public void initData() {
        // Login results come back to loginSuccess and loginFailed on this screen, which close the
        // dialog opened after a successful reset.
        mLoginController = new LoginController(this, this);
        mLoginController.setmILoginCallBack(this);
    }

    @Override
    public void initListener() {
        mIvClose.setOnClickListener(this);
        mBtnVerifyCode.setOnClickListener(this);
        mIvInputClear.setOnClickListener(this);
        mIvPwdState.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mEtPhone.addTextChangedListener(textWatcher);
        mEtVerificationCode.addTextChangedListener(textWatcher);
        mEtPassword.addTextChangedListener(textWatcher);
        // Area-code edits recolor the code button and login background just as the shared watcher
        // does for the other fields. This watcher trims the prefix before the validity check.
        mEtPhonePrefix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean validNumber = LoginUtils.checkNumIsValid(s.toString().trim(), mEtPhone.getText().toString().trim());
                if (!validNumber) {
                    mBtnVerifyCode.setTextColor(Color.parseColor("#66ffffff"));
                } else {
                    mBtnVerifyCode.setTextColor(Color.parseColor("#ffffffff"));
                }
                if (isBtnLoginState()) {
                    mBtnLogin.setBackgroundResource(R.mipmap.ic_login_btn_bg_default);
                } else {
                    mBtnLogin.setBackgroundResource(R.mipmap.ic_login_btn_bg_enable);
                }
            }
        });
        // Installs MyLengthFilter on the area code with 4, this screen and the area-code error
        // text.
        mEtPhonePrefix.setFilters(new InputFilter[]{new MyLengthFilter(4, this, "请输入正确的国际区号")});
    }

    @Override
    public RegistController initController() {
        return new RegistController(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.iv_input_clear) {
            clearInputText();
        } else if (id == R.id.btn_get_verify_code) {
            getVerifyCode();
        } else if (id == R.id.btn_login) {
            userLogin();
        } else if (id == R.id.iv_pwd_state) {
            changePwdState();
        }
    }

    /**
     * Checks phone, code and password in that order, stopping with a toast at the first bad one.
     * It then sends the reset, and if the reply is accepted logs in with the same number and the
     * new password.
     */
    private void userLogin() {
        String prefix = mEtPhonePrefix.getText().toString().trim();
        final String phone = mEtPhone.getText().toString().trim();
        String code = mEtVerificationCode.getText().toString().trim();
        if (isEmpty(mEtPhone) || !LoginUtils.checkNumIsValid(prefix, phone)) {
            ToastUtil.showToast("请输入正确的手机号码");
            return;
        }
        if (isEmpty(mEtVerificationCode) || !PhoneValidUtil.islength(code, 4)) {
            ToastUtil.showToast("请输入正确的验证码");
            return;
        }
        // length() counts the untrimmed text, so spaces count toward the six-character minimum,
        // while the trimmed password is what gets sent.
        if (isEmpty(mEtPassword) || mEtPassword.length() < 6) {
            ToastUtil.showToast("请输入正确的密码");
            return;
        }
        showLoaddingDialog(2);
        FindPwdReq findPwdReq = new FindPwdReq();
        // Example: prefix 852 and phone 12345678 give 85212345678 with no separator, while prefix
        // 86 leaves just the phone. The same string is later used as the login account.
        String path = mEtPhone.getText().toString().trim();
        if (!mEtPhonePrefix.getText().toString().trim().equals("86")) {
            path = mEtPhonePrefix.getText().toString().trim() + path;
        }
        findPwdReq.setCellphoneNumber(path);
        findPwdReq.setNewPassword(mEtPassword.getText().toString().trim());
        findPwdReq.setClientVerification(mEtVerificationCode.getText().toString().trim());
        // path is reassigned above, so the anonymous callback needs this final copy.
        final String finalNum = path;
        controller.findPwd(findPwdReq, PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp commentResp, int flag) {
                dissmissLoaddingDialog(2);
                // errNo 0 means the reset was accepted. The loading dialog is swapped for a
                // logging-in one, which loginSuccess or loginFailed dismisses.
                if (commentResp.errNo == 0) {
                    showLoaddingDialog(2, "正在登录中...");
                    mLoginController.startLogin(finalNum, mEtPassword.getText().toString().trim());
                } else {
                    // An empty server message falls back to the findpwd_fail string; the failure
                    // branch below does the same.
                    if (TextUtils.isEmpty(commentResp.errString)) {
                        commentResp.errString = getResources().getString(R.string.findpwd_fail);
                    }
                    ToastUtil.showToast(commentResp.errString);
                }
            }

            @Override
            public void onFailUIThread(String msg, int flag, int errorNo) {
                dissmissLoaddingDialog(2);
                if (TextUtils.isEmpty(msg)) {
                    msg = getResources().getString(R.string.findpwd_fail);
                }
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Requires a non-empty area code and a number that LoginUtils accepts for that prefix. It then
     * checks the account state and sends the SMS request only when userFlag is 1; otherwise it
     * shows a toast and stops.
     */
    private void getVerifyCode() {
        final String prefix = mEtPhonePrefix.getText().toString().trim();
        final String phone = mEtPhone.getText().toString().trim();
        if (isEmpty(mEtPhonePrefix)) {
            ToastUtil.showToast("请输入正确的国际区号");
            return;
        }
        if (isEmpty(mEtPhone) || !LoginUtils.checkNumIsValid(prefix, phone)) {
            ToastUtil.showToast("请输入正确的手机号码");
            return;
        }
        showLoaddingDialog(2);
        final GetVerificationCodeReq req = new GetVerificationCodeReq();
        req.cellphoneNumber = mEtPhone.getText().toString().trim();
        final GetCellPhoneNumStateBaseReq reqN = new GetCellPhoneNumStateBaseReq();
        if (prefix.equals("86")) {
            reqN.setCellphoneNumber(phone);
        } else {
            // Example: prefix 852 and phone 12345678 become +85212345678, while prefix 86 keeps
            // the bare phone.
            reqN.setCellphoneNumber("+" + prefix + phone);
        }
        reqN.setVerificationUser(2);
        RegistController.getCellphoneNumberState(reqN, new IUICallBack<GetCellPhoneNumStateRep>() {
            @Override
            public void onSuccessUIThread(GetCellPhoneNumStateRep resp, int flag) {
                dissmissLoaddingDialog(2);
                //用户已经开通，可以进行 登录、找回密码等一系列操作
                if (resp.getUserFlag() == 1) {
                    // The dialog closed above is opened again for the second request, whose own
                    // callbacks close it.
                    showLoaddingDialog(2);
                    // With 86, the request goes through RegistController with the bare number in
                    // req. Any other prefix goes through BindAndChangePhoneModel with the
                    // plus-prefixed number in reqN.
                    if (prefix.equals("86")) {
                        getVerificationCodeold(req);
                    } else {
                        getVerificationCodeNew(reqN);
                    }
                } else {
                    ToastUtil.showToast("尚未开通, 请通过验证码登录");
                }
            }

            @Override
            public void onFailUIThread(String msg, int flag, int errorNo) {
                dissmissLoaddingDialog(2);
                ToastUtil.showToast(getResources().getString(R.string.get_fail));
            }
        });

    }

    /**
     * Sends the findPassword code request and starts the resend countdown once any reply arrives.
     */
    private void getVerificationCodeold(final GetVerificationCodeReq req) {
        controller.getVerificationCode(req, PublicResp.class, new IUICallBack<PublicResp>() {

            @Override
            public void onSuccessUIThread(PublicResp resp, int flag) {
                dissmissLoaddingDialog(2);
                // Setting 60 and posting one message starts the handler countdown. This happens
                // even when errNo reports an error.
                curTime = 60;
                handler.sendEmptyMessage(0);
                mEtVerificationCode.setText("");
                // errNo 0 and 5 show no toast; any other code shows the generic failure text while
                // the countdown still runs.
                if (resp.errNo != 0 && resp.errNo != 5) {
                    ToastUtil.showToast(getResources().getString(R.string.get_fail));
                }
            }

            @Override
            public void onFailUIThread(String msg, int flag, int errorNo) {
                dissmissLoaddingDialog(2);
                String errorStr = getResources().getString(R.string.get_fail);
                // errorNo 25 and errorNo 2 or 5 get their own messages; every other failure keeps
                // the generic get_fail text.
                if (25 == errorNo) {
                    errorStr = "今天发送的短信条数已达到上限";
                } else if (2 == errorNo || 5 == errorNo) {
                    errorStr = "短信发送过于频繁，请稍后再点击";
                }
                ToastUtil.showToast(errorStr);
            }
        });
    }

    /**
     * Requests the code for the plus-prefixed number through BindAndChangePhoneModel and starts
     * the countdown on success.
     */
    private void getVerificationCodeNew(final GetCellPhoneNumStateBaseReq req) {
        BindAndChangePhoneModel bindAndChangePhoneModel = new BindAndChangePhoneModel();
        bindAndChangePhoneModel.setCallBackRef(codeCallBack = new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp commentResp, int flag) {
                dissmissLoaddingDialog(2);
                curTime = 60;
                handler.sendEmptyMessage(0);
                mBtnVerifyCode.setText("");
            }

            @Override
            public void onFailUIThread(String msg, int flag, int errorNo) {
                dissmissLoaddingDialog(2);
                ToastUtil.showToast(getResources().getString(R.string.get_fail));
            }
        });
        bindAndChangePhoneModel.getPhoneVerificationCodeNew(req.getCellphoneNumber());
    }

    @Override
    public void dissmissLoadding() {

    }

    /**
     * Toggles masking of the password. showPassword starts false, so the first tap applies
     * PasswordTransformationMethod and sets the flag true, and the next tap reveals the text
     * again.
     */
    private void changePwdState() {
        int l = mEtPassword.getText().toString().length();
        if (showPassword) {
            mIvPwdState.setImageResource(R.mipmap.ic_login_input_hide);
            mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Changing the transformation method can move the cursor, so it goes back to the end
            // using the length read before the change.
            mEtPassword.setSelection(l);
            showPassword = false;
        } else {
            mIvPwdState.setImageResource(R.mipmap.ic_login_input_show);
            mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEtPassword.setSelection(l);
            showPassword = true;
        }
    }

    /**
     * Shared by the phone, code and password fields: each edit recomputes the login background and
     * the code button color.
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
            if (isBtnLoginState()) {
                mBtnLogin.setBackgroundResource(R.mipmap.ic_login_btn_bg_default);
            } else {
                mBtnLogin.setBackgroundResource(R.mipmap.ic_login_btn_bg_enable);
            }
            changeVerifyCodeState();
        }
    };
    private int curTime = 60;
    /**
     * Each message disables the button, shows curTime with an s suffix, decrements it and
     * schedules the next message one second later. Starting at 60 this shows 60s, 59s and so on
     * down to 1s. At 0 the button is re-enabled with the resend text and no further message is
     * posted, which ends the chain.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (curTime > 0) {
                mBtnVerifyCode.setEnabled(false);
                String a = curTime + "s";
                mBtnVerifyCode.setText(a);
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
     * Only phone and code are cleared; the area code and password stay. setText fires the text
     * watcher, so the button looks are recomputed.
     */
    private void clearInputText() {
        mEtPhone.setText("");
        mEtVerificationCode.setText("");
        mBtnLogin.setSelected(false);
    }

    private boolean showPassword;

    /**
     * True only when the phone, password (at least 6), code (at least 4) and prefix all pass.
     * Callers show ic_login_btn_bg_default when this is true and ic_login_btn_bg_enable when it is
     * false.
     */
    private boolean isBtnLoginState() {
        String phone = mEtPhone.getText().toString();
        String code = mEtVerificationCode.getText().toString();
        String password = mEtPassword.getText().toString();
        String prefix = mEtPhonePrefix.getText().toString().trim();
        // Example: with a prefix that checkChinaNum accepts, a 10-character phone fails and 11
        // passes; other prefixes need one character. Phone, code and password are not trimmed
        // here, unlike the prefix.
        if (!TextUtils.isEmpty(phone) && (LoginUtils.checkChinaNum(prefix) ? phone.length() >= 11 : phone.length() > 0) && !TextUtils.isEmpty(password) && password.length() >= 6 && (TextUtils.isEmpty(code) || code.length() < 4 ? false : true) && !TextUtils.isEmpty(prefix)) {
            return true;
        }
        return false;
    }

    /**
     * Full-white text marks a number LoginUtils accepts for the current prefix; translucent text
     * marks any other input. Neither color changes whether the button is enabled.
     */
    private void changeVerifyCodeState() {
        String phone = mEtPhone.getText().toString();
        String prefix = mEtPhonePrefix.getText().toString();
        if (!isEmpty(mEtPhone) && LoginUtils.checkNumIsValid(prefix, phone)) {
            mBtnVerifyCode.setTextColor(Color.parseColor("#ffffffff"));
        } else {
            mBtnVerifyCode.setTextColor(Color.parseColor("#66ffffff"));
        }
    }

    /**
     * Whitespace-only text counts as empty.
     */
    private boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    @Override
    public void loginSuccess() {
        dissmissLoaddingDialog(2);
        // Returns RESULT_OK to the screen that started this one after the automatic login
        // succeeds.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void loginFailed(String text, int errorCode, int errorNo) {
        // Only the dialog closes, so the screen stays open with the inputs intact.
        dissmissLoaddingDialog(2);
    }
}
