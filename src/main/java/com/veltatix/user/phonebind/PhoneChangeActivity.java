/*
 * First step of changing the bound phone: it proves ownership of the current number, which arrives
 * in the PHONE_NUM extra and is pre-filled. "Get code" asks for an SMS code. Numbers starting with
 * "+" use BindAndChangePhoneModel; other numbers use SendCodeModel, whose replies land in this
 * activity's own IUICallBack methods. A successful request restarts a 60-second countdown on the
 * code button through the handler. "Next" checks the typed code and, on success, opens
 * PhoneBindActivity in mode 2 and closes this screen.
 */
package com.veltatix.user.phonebind;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.user.UserInfo;
import com.veltatix.user.phonebind.model.BindAndChangePhoneModel;
import com.veltatix.user.phonebind.model.SendCodeModel;
import com.veltatix.user.regist.GetCellPhoneNumStateReq;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.ActivityBuilder;
import com.veltatix.widget.BaseWithBackActivity;

import ms.refreshlibrary.utils.LogUtils;

public class PhoneChangeActivity extends BaseWithBackActivity implements View.OnClickListener, IUICallBack<PublicDataResp> {
    /**
     * Intent extra key shared by startPhoneChange and initParams.
     */
    private static final String PHONE_NUM = "PHONE_NUM";
    private String phoneNum;
    /** The reply callbacks of the code and verification requests: their models hold them weakly, so this screen keeps them. */
    private IUICallBack<PublicResp> codeCallBack, verifyCallBack;
    private CommonTopTitle bind_title;
    EditText phone_num;
    TextView get_verficode;
    TextView next_step;
    EditText phone_verficode;
    private TextView verification_code_error;
    private TextView phone_num_error;
    String verifyCode = "";
    SendCodeModel model;
    /**
     * Seconds left on the code button; set to 60 before each countdown starts.
     */
    private int curTime = 60;

    /**
     * Each message shows curTime, lowers it and schedules the next one a second later. For
     * example, from 60 it shows "60S" down to "1S", then the message at 0 re-enables the button.
     * The button stays disabled meanwhile, so a second message chain cannot start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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


    public static void startPhoneChange(Activity fromActivity, String phoneNum) {
        ActivityBuilder.create()
                .setEntryActivity(fromActivity)
                .setGotoActivityCls(PhoneChangeActivity.class)
                .putExtra(PHONE_NUM, phoneNum)
                .startActivity();
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // May be null when the extra is absent; initData skips pre-filling in that case.
        phoneNum = bundle.getString(PHONE_NUM);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.phone_change_activity;
    }

    @Override
    public void initListener() {
        super.initListener();
        next_step.setOnClickListener(this);
        get_verficode.setOnClickListener(this);
        model = new SendCodeModel();
        // This activity is the SendCodeModel callback, so onSuccessUIThread and onFailUIThread
        // below handle only the non-"+" code request.
        model.setCallBackRef(this);
        phone_verficode.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    phone_verficode.setCursorVisible(true);
                }
                // Returning false lets the EditText still process the touch normally (focus,
                // keyboard); this only reveals the cursor.
                return false;
            }
        });

    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();
        bind_title = findViewById(R.id.bind_title);
        phone_num = findViewById(R.id.phone_num);
        get_verficode = findViewById(R.id.get_verficode);
        next_step = findViewById(R.id.next_step);
        phone_verficode = findViewById(R.id.phone_verficode);
        // Stays disabled until the code watcher sees both fields filled.
        next_step.setEnabled(false);
        bind_title.getTitleShadow().setVisibility(View.GONE);
        phone_num_error = findViewById(R.id.phone_num_error);
        verification_code_error = findViewById(R.id.verification_code_error);
    }

    @Override
    public void initData() {
        super.initData();
        getTitleText().setText(R.string.account_verify);
        if (!TextUtils.isEmpty(phoneNum)) {
            phone_num.setText(phoneNum);
        }
        // 添加监听输入框的变化，若输入框中都有内容，按键变成可选状态
        phone_verficode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only edits to the code field run this check; a trimmed code and a non-empty
                // phone field are both needed. Any edit also hides the earlier code error.
                if (TextUtils.isEmpty(s.toString().trim()) || isEmpty(phone_num)) {
                    next_step.setEnabled(false);
                } else {
                    next_step.setEnabled(true);
                }
                verification_code_error.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == get_verficode) {
            // Dialog id 2 must match the id passed to dissmissLoaddingDialog in every reply path.
            showLoaddingDialog(2);
            // The trimmed text decides the route; a leading "+" selects the newer request.
            if (!phone_num.getText().toString().trim().startsWith("+")) {
                model.sendVerifyCode(phone_num.getText().toString(), 0);
            } else {
                GetCellPhoneNumStateReq req = new GetCellPhoneNumStateReq();
                req.setCellphoneNumber(phone_num.getText().toString().trim());
                req.setVerificationUser(1);
                req.setUserId(UserInfo.getUser().getUserId());
                req.setToken(UserInfo.getUser().getUserToken());
                // Only the number from this request is sent (see getVerificationCodeNew); the user
                // id and token set above are not passed on.
                getVerificationCodeNew(req);
            }
        } else if (v == next_step) {
            verification_code_error.setVisibility(View.INVISIBLE);
            // An empty code field makes "Next" do nothing.
            if (!isEmpty(phone_verficode)) {
                verificationCode(phone_num.getText().toString(), phone_verficode.getText().toString());
            }
        }
    }

    /**获取验证码接口 新*/
    private void getVerificationCodeNew(GetCellPhoneNumStateReq req) {
        BindAndChangePhoneModel model = new BindAndChangePhoneModel();
        model.setCallBackRef(codeCallBack = new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp publicResp, int resultCode) {
                dissmissLoaddingDialog(2);
                // Same reset as the SendCodeModel success path: clear the old code and restart the
                // 60-second countdown.
                verifyCode = "";
                curTime = 60;
                handler.sendEmptyMessage(0);
                phone_verficode.setText("");
            }

            @Override
            public void onFailUIThread(String errorString, int errorExtra, int resultCode) {
                dissmissLoaddingDialog(2);
                // Unlike the SendCodeModel path, the server message is ignored and a fixed string
                // is shown.
                ToastUtil.showToast(PhoneChangeActivity.this, getResources().getString(R.string.get_fail));
            }
        });
        model.getPhoneVerificationCodeNew(req.getCellphoneNumber());
    }

    /**验证手机号Code*/
    private void verificationCode(String phone, String code) {
        BindAndChangePhoneModel model = new BindAndChangePhoneModel();
        model.setCallBackRef(verifyCallBack = new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp publicResp, int resultCode) {
                // Mode 2 is passed, whereas the notice page uses 1; this screen finishes so back
                // does not return to it.
                PhoneBindActivity.startActivityNew(PhoneChangeActivity.this, 2);
                finish();
            }

            @Override
            public void onFailUIThread(String errorString, int errorExtra, int resultCode) {
                if (TextUtils.isEmpty(errorString)) {
                    // Falls back to a generic code-error text when the server sends no message.
                    errorString = getResources().getString(R.string.code_error);
                }
                ToastUtil.showToast(PhoneChangeActivity.this, errorString);
            }

        });
        model.verifyCellphone(phone, code);
    }

    @Override
    public void onSuccessUIThread(PublicDataResp publicDataResp, int resultCode) {
        dissmissLoaddingDialog(2);
        verifyCode = "";
        curTime = 60;
        handler.sendEmptyMessage(0);
        phone_verficode.setText("");
    }

    @Override
    public void onFailUIThread(String errorString, int errorExtra, int resultCode) {
        dissmissLoaddingDialog(2);
        // An empty server message is replaced by a default failure text.
        errorString = TextUtils.isEmpty(errorString) ? "获取验证码失败" : errorString;
        ToastUtils.showShort(errorString);
    }

    /**
     * 判断输入框是否为空
     */
    private boolean isEmpty(EditText editText) {
        // No trimming here, so spaces count as content, unlike the trimmed code check in the
        // watcher.
        return TextUtils.isEmpty(editText.getText().toString());
    }

}
