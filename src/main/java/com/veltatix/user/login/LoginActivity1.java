/*
 * Stand-alone personal login screen. It offers phone plus password, QQ, WeChat and Weibo logins,
 * and a robot login that appears only when configured, and hands every login to the
 * LoginController made in initController. The phone must be digits only, and a country prefix
 * other than 86 is joined to it as +<prefix><number> before startLogin. Every path that starts a
 * request also shows the loading dialog. loginFailed refocuses the password and loginSuccess
 * closes the screen. onResume and onPause report page start and end to JGStatistical under the
 * class's canonical name.
 */
package com.veltatix.user.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.share.ThirdLoginSuccessEvent;
import com.veltatix.user.findpwd.FindPwdActivity;
import com.veltatix.user.regist.RegistActivity;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.JGStatistical;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录
 */
public class LoginActivity1 extends BaseAcivity implements View.OnClickListener{
    private EditText et_login_phone,et_login_phone_prefix;
    private EditText et_login_pwd;
    /**
     * Package-private third-party login buttons; onClick maps each one to a fixed channel index.
     */
    View wechat,qq,weibo;
    private TextView phone_num_error;
    private TextView retrieve_password;
    private TextView btn_register;
    private TextView btn_login,btn_login_robot;
    private ImageView text_del;
    private ImageView sign_close,sign_bg;
    /**
     * Set in initController and used from initData and onClick onward, so it is null until
     * initController has run.
     */
    private LoginController controller;
    private boolean isFromGiftPackage = false;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity1.class);
        context.startActivity(intent);
    }

    /*
    * @param pIsFromGiftPackage 是否从礼包猜飞来，默认否
    * */
    public static void startActivity(Context context, boolean pIsFromGiftPackage) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity1.class);
        intent.putExtra("isFromGiftPackage",pIsFromGiftPackage);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JGStatistical.onPageStart(this, this.getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JGStatistical.onPageEnd(this, this.getClass().getCanonicalName());
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Reads the key that startActivity(Context, boolean) puts into the intent; false when it
        // is absent.
        isFromGiftPackage = bundle.getBoolean("isFromGiftPackage", false);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.login_activity1;
    }


    @Override
    public BaseController initController() {
        controller = new LoginController(this, this);
        return controller;
    }

    @Override
    public void initView() {
        super.initView();
        qq = findViewById(R.id.qq);
        wechat = findViewById(R.id.wechat);
        weibo = findViewById(R.id.weibo);
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_phone_prefix = (EditText) findViewById(R.id.et_login_phone_prefix);
        phone_num_error = (TextView) findViewById(R.id.phone_num_error);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        btn_login = (TextView) findViewById(R.id.btn_login);
        btn_login_robot = (TextView) findViewById(R.id.btn_login_robot);
        btn_register = (TextView) findViewById(R.id.btn_register);
        retrieve_password = (TextView) findViewById(R.id.retrieve_password);
        text_del = (ImageView) findViewById(R.id.text_del);
        sign_close = (ImageView) findViewById(R.id.sign_close);
        sign_bg = (ImageView) findViewById(R.id.sign_bg);
        et_login_phone.setHint(DensityUtils.setHintTextsize(getResources().getString(R.string.et_login_phone), 14));
        et_login_pwd.setHint(DensityUtils.setHintTextsize(getResources().getString(R.string.et_login_pwd), 14));

        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        sign_bg.startAnimation(shake);
    }

    @Override
    public void initListener() {
        super.initListener();
        qq.setOnClickListener(this);
        wechat.setOnClickListener(this);
        weibo.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_login_robot.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        text_del.setOnClickListener(this);
        retrieve_password.setOnClickListener(this);
        sign_close.setOnClickListener(this);

        et_login_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    text_del.setVisibility(View.VISIBLE);
                }else{
                    text_del.setVisibility(View.GONE);
                }

            }
        });

        // Shows the prefix cursor on the first touch; returning false leaves the event to the
        // EditText, so focus and cursor placement still happen.
        et_login_phone_prefix.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() ==MotionEvent.ACTION_DOWN) {
                    et_login_phone_prefix.setCursorVisible(true);
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The robot button shows only when the config value is exactly "1"; any other value hides
        // it.
        if (AppConfig.getInstance().getString("isShowRobot").equals("1")) {
            btn_login_robot.setVisibility(View.VISIBLE);
        }else {
            btn_login_robot.setVisibility(View.GONE);
        }
        // The controller receives the flag read in initParams, so it stays false unless the screen
        // was opened with it set.
        controller.setIsFromGiftPackage(isFromGiftPackage);

        // Puts the cursor at the trimmed length of the prefix, so the prefix "86" places it at
        // index 2.
        et_login_phone_prefix.setSelection(et_login_phone_prefix.getText().toString().trim().length());
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int i = view.getId();
        if (i == R.id.weibo) {
            // startLogin channels: 0 is QQ, 1 is WeChat, 2 is Weibo; here the dialog is shown
            // after the request starts.
            controller.startLogin(2);
            showLoaddingDialog(2);
        } else if (i == R.id.wechat) {
            controller.startLogin(1);
            showLoaddingDialog(2);
        } else if (i == R.id.qq) {
            controller.startLogin(0);
            showLoaddingDialog(2);
        } else if (i == R.id.btn_login) {
            boolean isErr = false;
            // The phone must be non-empty and match ^[0-9]* in full. "13800000000" passes, while
            // "138 0000" or "+8613800000000" fails and shows phone_num_error. The check runs on
            // untrimmed text, so surrounding spaces fail too.
            if (isEmpty(et_login_phone) || !checkTel(et_login_phone.getText().toString())) {
                phone_num_error.setVisibility(View.VISIBLE);
                isErr = true;
            }

            // An empty password makes the field visible and blocks the request; the phone check
            // above has already run, so one click reports both problems.
            if (isEmpty(et_login_pwd)) {
                et_login_pwd.setVisibility(View.VISIBLE);
                isErr = true;
            }

            if (!isErr) {
                phone_num_error.setVisibility(View.INVISIBLE);
                showLoaddingDialog(2);
                String num = et_login_phone.getText().toString().trim();
                String prefix = et_login_phone_prefix.getText().toString().trim();
                // Example: prefix "86" with "13800000000" sends "13800000000"; prefix "1" with
                // "5551234" sends "+15551234". An empty prefix is not "86", so it sends "+"
                // followed by the number.
                if (!prefix.equals("86")) {
                    num = "+" + et_login_phone_prefix.getText().toString().trim() + num;
                }
                controller.startLogin(num, et_login_pwd.getText().toString().trim());
            }

        }  else if (i == R.id.btn_register) {
            RegistActivity.startActivity(this, isFromGiftPackage);
        }
        else if (i == R.id.text_del) {
            et_login_pwd.setText("");
        } else if (i == R.id.retrieve_password) {
            FindPwdActivity.startFindPwdActivity(this, et_login_phone.getText().toString());
        } else if (i == R.id.sign_close) {
            finish();
        } else if (i == R.id.btn_login_robot) {
            // 以输入的账号作为 openId，走第三方登录流程直接登录
            ThirdLoginSuccessEvent thirdLoginSuccessEvent = new ThirdLoginSuccessEvent();
            thirdLoginSuccessEvent.accessToken = "";
            thirdLoginSuccessEvent.channelType = 100;
            // The trimmed account text becomes the openId with no empty or digit check, so even a
            // blank field reaches the controller.
            thirdLoginSuccessEvent.openId = et_login_phone.getText().toString().trim();
            showLoaddingDialog(2);
            controller.onEvent(thirdLoginSuccessEvent);
        }
    }

    /**
     * Shows and focuses the password; gaining focus also shows the clear button through the focus
     * listener.
     */
    public void loginFailed() {
        et_login_pwd.setVisibility(View.VISIBLE);
        et_login_pwd.requestFocus();
    }

    /**
     * Closes this screen; nothing else is reset here.
     */
    public void loginSuccess() {
        finish();
    }


    /**
     * True only when the text has length 0; spaces count as content.
     */
    private boolean isEmpty(EditText et) {
        return !TextUtils.isEmpty(et.getText().toString()) ? false : true;
    }

    /**
     * matches() requires the whole string to fit, and * allows zero digits, so "" would pass; the
     * || in onClick stops an empty field at isEmpty before this is called.
     */
    private boolean checkTel(String tel) {
        Pattern p = Pattern.compile("^[0-9]*");
        Matcher m = p.matcher(tel);
        return m.matches();
    }
}
