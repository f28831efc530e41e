/*
 * Runs the phone sign-up screen, where the user enters a country prefix, phone number, password
 * and SMS code. Three text watchers turn the register button on or off as the fields change.
 * Tapping the code label asks the controller for a code, and a successful reply starts a 60-second
 * countdown driven by the handler. Registering builds a RegistReq and sends it through the
 * controller. When errNo is 0, the screen opens UserInfoSettingActivity and finishes; if it was
 * launched through startActivity from a LoginActivity, it finishes that caller too. initView must
 * run before initData and initListener, because both use the views it looks up.
 */
package com.veltatix.user.regist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.umengpush.JGPush;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.findpwd.IGetCodeCallBack;
import com.veltatix.user.login.LoginActivity;
import com.veltatix.user.regist.domain.RegistResp;
import com.veltatix.user.userinfo.UserInfoSettingActivity;
import com.veltatix.util.GiftPackageSpUtils;
import com.veltatix.util.JGStatistical;
import com.veltatix.util.ToastUtil;

public class RegistActivity extends BaseAcivity<RegistController> implements View.OnClickListener, IView, IGetCodeCallBack {
    /**
     * Set only by startActivity(Context, boolean) and read after a successful registration.
     * onDestroy nulls it so the static field does not keep the caller activity alive.
     */
    private static Context mContext;

    private static final String PHONE = "phone";
    private static final String CODE = "code";
    private EditText et_regist_phone, et_regist_pwd, et_verification_code;
    private EditText et_regist_phone_prefix;
    private TextView btn_regist;
    private CommonTopTitle regist_title;
    private TextView verification_code;
    private TextView phone_num_error, verification_code_error, pwd_error;
    /**
     * Read in initParams and passed on to UserInfoSettingActivity after registration succeeds.
     */
    private boolean isFromGiftPackage;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_regist;
    }

    @Override
    public void initData() {
        //传过来的手机号不为空则填充
        et_regist_phone.setText(TextUtils.isEmpty(phone) ? "" : phone);
        // A prefilled phone enables the button even though the password and code are still empty;
        // onClick still checks every field before registering.
        btn_regist.setEnabled(TextUtils.isEmpty(phone) ? false : true);
        regist_title.setTitle(getResources().getString(R.string.regist));
        // Moves the cursor to the end of the prefix text; for example, "86" puts the selection at
        // index 2.
        et_regist_phone_prefix.setSelection(et_regist_phone_prefix.getText().toString().trim().length());
    }

    /**
     * Filled only by the PHONE extra that startRegistActivity puts; other launches leave it null,
     * and initData treats null as empty.
     */
    private String phone;

    @Override
    public void initParams(Bundle params) {
        phone = getIntent().getStringExtra(PHONE);
        // The extra is absent when the screen is started through startRegistActivity, so the flag
        // then falls back to false.
        isFromGiftPackage = params.getBoolean("isFromGiftPackage", false);
    }

    /**
     * Seconds left before a new code can be requested; onSuccessUIThread resets it to 60 for every
     * code sent.
     */
    private int curTime = 60;
    /**
     * Each message shows curTime, counts it down and posts the next message one second later.
     * Starting from 60, it shows "60S" through "1S"; then curTime is 0, so the next message
     * re-enables the label and posts nothing more, which ends the loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (curTime > 0) {
                verification_code.setEnabled(false);
                verification_code.setText(curTime + "S");
                curTime--;
                handler.sendEmptyMessageDelayed(0, 1000);
            } else if (curTime == 0) {
                verification_code.setEnabled(true);
                verification_code.setText(R.string.verification_code);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the statistics cover only the time the screen is in
        // front.
        JGStatistical.onPageStart(this,getClass().getCanonicalName());
    }


    @Override
    public void initListener() {
        btn_regist.setOnClickListener(this);
        verification_code.setOnClickListener(this);
        regist_title.getBackButton().setOnClickListener(this);
        et_regist_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the edited field is trimmed; the other two go through isEmpty, which does
                // not trim, so whitespace alone in them counts as filled. Editing the field also
                // hides its error hint.
                if (TextUtils.isEmpty(s.toString().trim())
                        || isEmpty(et_regist_pwd) || isEmpty(et_verification_code)) {
                    btn_regist.setEnabled(false);
                } else {
                    btn_regist.setEnabled(true);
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
                // Same rule as the phone watcher, with the password as the trimmed field.
                if (TextUtils.isEmpty(s.toString().trim())
                        || isEmpty(et_regist_phone) || isEmpty(et_verification_code)) {
                    btn_regist.setEnabled(false);
                } else {
                    btn_regist.setEnabled(true);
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
                // Same rule again; clearing the code in onSuccessUIThread also runs this watcher
                // and turns the button off.
                if (TextUtils.isEmpty(s.toString().trim())
                        || isEmpty(et_regist_phone) || isEmpty(et_regist_pwd)) {
                    btn_regist.setEnabled(false);
                } else {
                    btn_regist.setEnabled(true);
                }
                verification_code_error.setVisibility(View.INVISIBLE);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*** 按下时显示光标 ***/
        et_regist_phone_prefix.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    et_regist_phone_prefix.setCursorVisible(true);
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles focus
                // and cursor placement itself.
                return false;
            }
        });
    }

    /**
     * Leaves mContext unchanged and puts no gift-package extra, so isFromGiftPackage ends up
     * false.
     */
    public static void startRegistActivity(Context context, String phone) {
        Intent intent = new Intent(context, RegistActivity.class);
        intent.putExtra(PHONE, phone);
        context.startActivity(intent);
    }

    /**
     * Keeps the caller in the static mContext so that a LoginActivity caller can be finished once
     * registration succeeds.
     */
    public static void startActivity(Context context, boolean isFromGiftPackage) {
        mContext = context;
        Intent intent = new Intent(context, RegistActivity.class);
        intent.putExtra("isFromGiftPackage", isFromGiftPackage);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        regist_title = findViewById(R.id.regist_title);
        et_regist_phone = findViewById(R.id.et_regist_phone);
        et_regist_phone_prefix = (EditText) findViewById(R.id.et_regist_phone_prefix);
        et_regist_pwd = findViewById(R.id.et_regist_pwd);
        et_verification_code = findViewById(R.id.et_verification_code);
        btn_regist = findViewById(R.id.btn_regist);
        verification_code = findViewById(R.id.verification_code);
        phone_num_error = (TextView) findViewById(R.id.phone_num_error);
        verification_code_error = (TextView) findViewById(R.id.verification_code_error);
        pwd_error = (TextView) findViewById(R.id.pwd_error);
        // The button starts disabled; initData or the watchers enable it later.
        btn_regist.setEnabled(false);
        regist_title.getTitleShadow().setVisibility(View.GONE);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        /**注册**/
        if (view.getId() == R.id.btn_regist) {
            // Every check runs, so several error hints can show at once rather than only the
            // first.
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

            if (isEmpty(et_regist_phone_prefix)){
                setCodeErr(R.string.empty_prefix);
                isErr = true;
            }

            // Hides any hints left from an earlier attempt before sending the request.
            if (!isErr) {
                verification_code_error.setVisibility(View.INVISIBLE);
                phone_num_error.setVisibility(View.INVISIBLE);
                pwd_error.setVisibility(View.INVISIBLE);
                /**可以注册**/
                registUser();
            }
        } else if (view.getId() == R.id.verification_code) {
            //重新获取验证码
            if (isEmpty(et_regist_phone)) {
                setPhoneErr(R.string.empty_phone);
            } else {
                phone_num_error.setVisibility(View.INVISIBLE);
                // Loading dialog 2 is dismissed in both the success and failure callbacks of the
                // code request.
                showLoaddingDialog(2);
                getVerificationCode();
            }
        } else if (view.getId() == R.id.btn_top_title_back) {
            finish();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // The code request always sends prefix and number joined with no "+"; for example, "44"
        // and "7000000" give "447000000".
        controller.getRegVerificationCode(et_regist_phone_prefix.getText().toString().trim()+et_regist_phone.getText().toString().trim());
    }

    /**
     * 注册
     */
    private void registUser() {
        RegistReq req = new RegistReq();
        String phoneNum = et_regist_phone.getText().toString().trim();
        // Registration formats the number differently from the code request: with prefix "86" it
        // sends the bare number, otherwise "+" then the prefix then the number. For example, "44"
        // and "7000000" give "+447000000".
        if (!et_regist_phone_prefix.getText().toString().trim().equals("86")){
            phoneNum = "+"+et_regist_phone_prefix.getText().toString().trim()+phoneNum;
        }

        req.setCellphoneNumber(phoneNum);
        req.setCellphonePassword(et_regist_pwd.getText().toString().trim());
        req.setClientVerificationCode(et_verification_code.getText().toString().trim());

        // Device manufacturer and OS release string are sent along with the account data.
        req.deviceModel = android.os.Build.MANUFACTURER;
        req.deviceVersion = android.os.Build.VERSION.RELEASE;
        //极光推送用
        req.unicastPushId = JGPush.getInstance().getPushId(AppConfig.getInstance().getContext());

        controller.registUser(req, RegistResp.class, new IUICallBack<RegistResp>() {
            @Override
            public void onSuccessUIThread(RegistResp result, int method) {
                // errNo 0 counts as success, and the bean passed on carries only the new userId
                // and token.
                if (result.errNo == 0) {
                    LoginInfoBean loginInfoBean = new LoginInfoBean();
                    UserInfoResp resp = new UserInfoResp();
                    resp.userId = result.getUserId();
                    loginInfoBean.setUserInfo(resp);
                    loginInfoBean.setUserToken(result.getToken());
                    UserInfoSettingActivity.startActivity(RegistActivity.this, loginInfoBean, true,true,isFromGiftPackage);
                    //注册成功设置是新用户标示
                    GiftPackageSpUtils.getInstance().setNewUser(true);
                    // mContext is a LoginActivity only when that screen launched this one through
                    // startActivity; finishing it keeps Back from returning to the login screen
                    // after sign-up.
                    if (mContext instanceof LoginActivity) {
                        Log.e("RegistActivity", mContext.getClass().getName());
                        ((LoginActivity) mContext).finish();
                    }
                    finish();
                } else {
                    // Any nonzero errNo gives the same generic failure toast, as does a transport
                    // failure below.
                    ToastUtil.showToast(RegistActivity.this, getResources().getString(R.string.regist_fail));
                }
            }

            @Override
            public void onFailUIThread(String errorMsg, int method, int ErrorNo) {
                ToastUtil.showToast(RegistActivity.this, getResources().getString(R.string.regist_fail));
            }
        });
    }

    /**
     * Does not trim, so a field holding only spaces counts as not empty here.
     */
    private boolean isEmpty(EditText et) {
        return TextUtils.isEmpty(et.getText().toString());
    }


    @Override
    public RegistController initController() {
        RegistController registController = new RegistController(this);
        // Registering this activity as the callback routes code-request results to the
        // two-argument onFailUIThread and to onSuccessUIThread below.
        registController.setCallback(this);
        return registController;
    }

    @Override
    public void onFailUIThread(String errStr, int errNO) {
        dissmissLoaddingDialog(2);

        // The message is chosen by errNo: 25 means the daily SMS limit is reached; 2, 4 and 5
        // share the "sent too often" text; any other code keeps the generic get_fail text. Code 23
        // shows the already-registered hint under the phone field but still toasts the generic
        // text.
        String errstr = getResources().getString(R.string.get_fail);
        if (25 == errNO) {
            errstr = "今天发送的短信条数已达到上限";
        } else if (23 == errNO) {
            setPhoneErr(R.string.registed);
        } else if (4 == errNO) {
            errstr = "短信发送过于频繁，请稍后再点击";
        } else if (2 == errNO
                || 5 == errNO) {
            errstr = "短信发送过于频繁，请稍后再点击";
        }
        ToastUtil.showToast(this, errstr);
    }

    @Override
    public void onSuccessUIThread(PublicResp result, int method) {
        dissmissLoaddingDialog(2);
        // Resetting the counter and posting one message starts the countdown at once. The old code
        // is cleared so it cannot be submitted with the new one.
        curTime = 60;
        handler.sendEmptyMessage(0);
        et_verification_code.setText("");
    }

    /**
     * 手机号输入错误
     */
    private void setPhoneErr(int id) {
        phone_num_error.setVisibility(View.VISIBLE);
        phone_num_error.setText(id);
    }

    /**
     * 验证码错误
     */
    private void setCodeErr(int id) {
        verification_code_error.setVisibility(View.VISIBLE);
        verification_code_error.setText(id);
    }

    /**
     * 密码错误
     */
    private void setPwdErr(int id) {
        pwd_error.setVisibility(View.VISIBLE);
        pwd_error.setText(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference to the launching activity.
        mContext = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        JGStatistical.onPageEnd(this,getClass().getCanonicalName());
    }
}
