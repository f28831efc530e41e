/*
 * Drives a password-reset screen in which the user enters a country prefix, a phone number, an SMS
 * code and a new password. Tapping the code button first asks RegistController whether the number
 * is registered, then requests the SMS either through the controller (prefix "86") or through
 * BindAndChangePhoneModel (any other prefix); a sent code starts a 60-second countdown run by
 * handler. Tapping submit checks that all three fields are filled, then findPwd sends the reset
 * and closes the screen on errNo 0. initData reads both the bound views and the phone extra, so
 * initView and initParams must have run before it.
 */
package com.veltatix.user.findpwd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.user.phonebind.model.BindAndChangePhoneModel;
import com.veltatix.user.regist.GetCellPhoneNumStateBaseReq;
import com.veltatix.user.regist.GetCellPhoneNumStateRep;
import com.veltatix.user.regist.RegistController;
import com.veltatix.util.ToastUtil;

/**
 * 找回密码页面
 */
public class FindPwdActivity extends BaseAcivity<RegistController> implements View.OnClickListener, IView {

    /**
     * et_find_phone_prefix holds the country code digits without a plus sign; the code compares
     * its trimmed text with "86" to pick the number format.
     */
    private EditText et_regist_phone, et_regist_pwd, et_verification_code,et_find_phone_prefix;
    /** The reply callback of the code request: its model holds it weakly, so this screen keeps it. */
    private IUICallBack<PublicResp> codeCallBack;
    private TextView btn_regist, verification_code, phone_num_error, verification_code_error, pwd_error;
    private CommonTopTitle regist_title;
    /**
     * Phone number passed in by startFindPwdActivity; it is used only to prefill the phone field.
     */
    private String phone;
    /**
     * Extra key shared by startFindPwdActivity, which writes it, and initParams, which reads it.
     */
    private static final String PHONE = "phone";

    @Override
    public int initLayoutResouceId() {

        return R.layout.activity_findpwd;
    }

    @Override
    public void initData() {

        // getStringExtra gives null when the extra is absent, so the field is set to an empty
        // string in that case.
        et_regist_phone.setText(TextUtils.isEmpty(phone) ? "" : phone);
        // Submit is enabled as soon as a phone was passed, even though password and code are still
        // empty; onClick checks all three fields again before sending.
        btn_regist.setEnabled(!TextUtils.isEmpty(phone) ? true : false);
        regist_title.setTitle(getResources().getString(R.string.findpwd));
        // Places the cursor after the prefix text so typing continues at its end.
        et_find_phone_prefix.setSelection(et_find_phone_prefix.getText().toString().trim().length());
    }

    @Override
    public void initParams(Bundle bundle) {

        phone = getIntent().getStringExtra(PHONE);
    }

    @Override
    public void initListener() {
        btn_regist.setOnClickListener(this);
        verification_code.setOnClickListener(this);
        regist_title.getBackButton().setOnClickListener(this);
        // Each of the three watchers enables submit only when its own trimmed text and the other
        // two untrimmed fields are non-empty, and hides its own field's error label. Typing three
        // spaces as the phone disables the button, but three spaces already in the password field
        // still count as filled when the code field changes.
        et_regist_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!TextUtils.isEmpty(s.toString().trim()) && !isEmpty(et_regist_pwd) && !isEmpty(et_verification_code)) {

                    btn_regist.setEnabled(true);
                } else {
                    btn_regist.setEnabled(false);
                }

                phone_num_error.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        et_regist_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!TextUtils.isEmpty(s.toString().trim()) && !isEmpty(et_regist_phone) && !isEmpty(et_verification_code)) {

                    btn_regist.setEnabled(true);
                } else {
                    btn_regist.setEnabled(false);
                }

                pwd_error.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_verification_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!TextUtils.isEmpty(s.toString().trim()) && !isEmpty(et_regist_phone) && !isEmpty(et_regist_pwd)) {

                    btn_regist.setEnabled(true);
                } else {
                    btn_regist.setEnabled(false);
                }

                verification_code_error.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Shows the cursor on the first touch; returning false lets the EditText handle the touch
        // itself for focus and cursor placement.
        et_find_phone_prefix.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    et_find_phone_prefix.setCursorVisible(true);
                }
                return false;
            }
        });
    }

    /**
     * Starts this screen; mPhone may be null, and initData then leaves the phone field empty.
     */
    public static void startFindPwdActivity(Context context,String mPhone){
        Intent intent = new Intent(context, FindPwdActivity.class);
        intent.putExtra(PHONE, mPhone);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        regist_title = findViewById(R.id.regist_title);
        et_regist_phone = findViewById(R.id.et_regist_phone);
        et_find_phone_prefix = findViewById(R.id.et_find_phone_prefix);
        et_regist_pwd = findViewById(R.id.et_regist_pwd);
        et_verification_code = findViewById(R.id.et_verification_code);
        btn_regist = findViewById(R.id.btn_regist);
        verification_code = findViewById(R.id.verification_code);
        phone_num_error = findViewById(R.id.phone_num_error);
        verification_code_error = findViewById(R.id.verification_code_error);
        pwd_error = findViewById(R.id.pwd_error);
        // Kept disabled until initData or a text watcher finds the needed input.
        btn_regist.setEnabled(false);
        regist_title.getTitleShadow().setVisibility(View.GONE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        switch (v.getId()) {

            case R.id.btn_regist:

                // All three checks run before giving up, so every empty field shows its error at
                // once instead of only the first.
                boolean isErr = false;

                if (isEmpty(et_regist_phone)) {

                    setPhoneErr(R.string.empty_phone);
                    isErr = true;
                }

                if (isEmpty(et_regist_pwd)) {

                    setPwdErr(R.string.empty_pwd);
                    isErr = true;
                }

                if (isEmpty(et_verification_code)) {

                    setCodeErr(R.string.empty_verification);
                    isErr = true;
                }

                if (!isErr) {
                    verification_code_error.setVisibility(View.INVISIBLE);
                    phone_num_error.setVisibility(View.INVISIBLE);
                    pwd_error.setVisibility(View.INVISIBLE);
                    findPwd();
                }

                break;

            case R.id.verification_code:

                // Only the phone is needed to request a code; password and code may still be
                // empty.
                if (isEmpty(et_regist_phone)) {
                    setPhoneErr(R.string.empty_phone);
                } else {
                    phone_num_error.setVisibility(View.INVISIBLE);
                    showLoaddingDialog(2);
                    getVerificationCode();
                }
                break;

            // The title bar's back button arrives here under this id and just closes the screen.
            case R.id.btn_top_title_back:

                finish();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {

        GetVerificationCodeReq req = new GetVerificationCodeReq();
        // The "86" request carries the national number only, with no prefix.
        req.cellphoneNumber = et_regist_phone.getText().toString().trim();
        final GetCellPhoneNumStateBaseReq reqN = new GetCellPhoneNumStateBaseReq();
        String phone = et_find_phone_prefix.getText().toString().trim() + (et_regist_phone.getText().toString().trim());
        // For "86" the lookup uses the bare number; otherwise it uses plus, prefix and number, so
        // prefix "1" with "5550100" becomes "+15550100".
        if (et_find_phone_prefix.getText().toString().trim().equals("86")) {
            reqN.setCellphoneNumber(et_regist_phone.getText().toString().trim());
        }else {
            reqN.setCellphoneNumber("+" + et_find_phone_prefix.getText().toString().trim()+ et_regist_phone.getText().toString().trim());
        }

        reqN.setVerificationUser(2);
        // The registration lookup runs first; its loading dialog is dismissed on reply and shown
        // again only if a code request follows.
        controller.getCellphoneNumberState(reqN, new IUICallBack<GetCellPhoneNumStateRep>() {
            @Override
            public void onSuccessUIThread(GetCellPhoneNumStateRep result, int type) {
                dissmissLoaddingDialog(2);
                // userFlag 1 lets the code request go ahead; any other value only shows the
                // not-registered toast.
                if(result.getUserFlag() == 1){
                    showLoaddingDialog(2);
                    // "86" goes through the controller with the national-number request, every
                    // other prefix through the model with the plus-prefixed number from reqN.
                    if (et_find_phone_prefix.getText().toString().trim().equals("86")) {
                        getVerificationCodeold(req);
                    } else {
                        getVerificationCodeNew(reqN);
                    }
                }else{
                    ToastUtils.showShort("该手机号未注册");
                }

            }

            @Override
            public void onFailUIThread(String errorMsg, int type, int ErrorNo) {

                dissmissLoaddingDialog(2);
                ToastUtil.showToast(FindPwdActivity.this, getResources().getString(R.string.get_fail));
            }
        });

    }

    private void getVerificationCodeNew(GetCellPhoneNumStateBaseReq reqN) {
        BindAndChangePhoneModel model = new BindAndChangePhoneModel();
        // On success the countdown is restarted from 60 and the code field is cleared so an
        // earlier code isn't resubmitted.
        model.setCallBackRef(codeCallBack = new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp result, int type) {
                dissmissLoaddingDialog(2);
                curTime = 60;
                handler.sendEmptyMessage(0);
                et_verification_code.setText("");

            }

            @Override
            public void onFailUIThread(String errorMsg, int type, int ErrorNo) {

                dissmissLoaddingDialog(2);
                ToastUtil.showToast(FindPwdActivity.this, getResources().getString(R.string.get_fail));
            }
        });
        // Sends exactly the string that the registration lookup used.
        model.getPhoneVerificationCodeNew(reqN.getCellphoneNumber());
    }

    private void getVerificationCodeold(GetVerificationCodeReq req ) {
        controller.getVerificationCode(req, PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp result, int type) {

                // The countdown starts and the code field clears before errNo is read, so a reply
                // with errNo 5 shows the not-registered label while the button is still locked for
                // 60 seconds.
                dissmissLoaddingDialog(2);
                curTime = 60;
                handler.sendEmptyMessage(0);
                et_verification_code.setText("");
                if (result.errNo != 0) {
                    if (result.errNo == 5) {
                        phone_num_error.setVisibility(View.VISIBLE);
                        phone_num_error.setText("该手机未注册");
                    } else {
                        ToastUtil.showToast(FindPwdActivity.this, getResources().getString(R.string.get_fail));
                    }
                }
            }

            @Override
            public void onFailUIThread(String errorMsg, int type, int ErrorNo) {
                dissmissLoaddingDialog(2);
                String err = getResources().getString(R.string.get_fail);
                // Maps ErrorNo 25 to a daily SMS limit message and 2 or 5 to a sending-too-often
                // message; any other value keeps the generic failure text.
                if (25 == ErrorNo) {
                    err = "今天发送的短信条数已达到上限";
                } else if (2 == ErrorNo || 5 == ErrorNo) {
                    err = "短信发送过于频繁，请稍后再点击";
                }
                ToastUtil.showToast(FindPwdActivity.this, err);
            }
        });
    }

    private void findPwd() {

        FindPwdReq req = new FindPwdReq();
        String num = et_regist_phone.getText().toString().trim();
        // For prefixes other than "86" the number sent is prefix plus number with no plus sign, so
        // "1" and "5550100" give "15550100"; with "86" only the national number is sent.
        if (!et_find_phone_prefix.getText().toString().trim().equals("86")) {
            num =et_find_phone_prefix.getText().toString().trim() + num;
        }
        req.setCellphoneNumber(num);
        // The password and code are trimmed, so leading or trailing spaces are not part of the new
        // password.
        req.setNewPassword(et_regist_pwd.getText().toString().trim());
        req.setClientVerification(et_verification_code.getText().toString().trim());

        controller.findPwd(req, PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp result, int type) {

                // errNo 0 closes the screen; any other value shows the server's errString, or the
                // fixed failure string when that is empty.
                if (result.errNo == 0) {
                    finish();
                } else {

                    if (TextUtils.isEmpty(result.errString)) {
                        result.errString = getResources().getString(R.string.findpwd_fail);
                    }
                    ToastUtil.showToast(FindPwdActivity.this, result.errString);
                }
            }

            @Override
            public void onFailUIThread(String errorMsg, int type, int ErrorNo) {

                // Transport failures show the given message, or the fixed failure string when it
                // is empty.
                String s = TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.findpwd_fail) : errorMsg;
                ToastUtil.showToast(FindPwdActivity.this, s);
            }
        });
    }

    /**
     * Does not trim, so a field holding only spaces counts as filled here and passes the submit
     * checks.
     */
    private boolean isEmpty(EditText et) {

        return TextUtils.isEmpty(et.getText().toString());
    }

    @Override
    public RegistController initController() {

        return new RegistController(this);
    }

    /**
     * Seconds left before the code button is enabled again; both success callbacks set it to 60
     * before sending the first message to handler.
     */
    private int curTime = 60;
    /**
     * Each message shows the remaining seconds and posts the next one a second later: at 60 it
     * shows "60S" and drops to 59, and after the "1S" tick it is 0, so the next message re-enables
     * the button.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (curTime > 0) {

                verification_code.setEnabled(false);
                verification_code.setText(curTime + "S");
                curTime--;
                // The handler re-posts itself; the chain ends only when curTime reaches 0.
                handler.sendEmptyMessageDelayed(0, 1000);
            } else if (curTime == 0) {

                verification_code.setEnabled(true);
                verification_code.setText(R.string.verification_code);
            }
        }
    };

    /**
     * setPhoneErr, setCodeErr and setPwdErr each make their label visible and set its text from
     * the given string resource id; the text watchers hide the label again on the next edit.
     */
    private void setPhoneErr(int errid) {

        phone_num_error.setVisibility(View.VISIBLE);
        phone_num_error.setText(errid);
    }

    private void setCodeErr(int errid) {

        verification_code_error.setVisibility(View.VISIBLE);
        verification_code_error.setText(errid);
    }

    private void setPwdErr(int errid) {

        pwd_error.setVisibility(View.VISIBLE);
        pwd_error.setText(errid);
    }
}
