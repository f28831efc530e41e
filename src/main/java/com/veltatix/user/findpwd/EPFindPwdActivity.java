/*
 * Lets a user reset a password with a phone verification code. The phone field may be prefilled
 * from the launching intent. A code is requested through the controller, and the new password and
 * code are then submitted through that same controller. The base activity's hooks set things up:
 * initParams reads the extra, initView binds the widgets, initListener attaches the click and text
 * listeners, and initData fills the form. The three text watchers keep the submit button enabled
 * only while all fields have text. A successful code request starts a Handler countdown that
 * disables the code button.
 */
package com.veltatix.user.findpwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.veltatix.user.regist.RegistController;
import com.veltatix.util.ToastUtil;

/**
 * 通过验证码找回密码
 */
public class EPFindPwdActivity extends BaseAcivity<RegistController> implements View.OnClickListener, IView {
    private EditText et_regist_phone;
    private EditText et_regist_pwd;
    private EditText et_verification_code;
    private TextView verification_code;
    private TextView btn_regist;
    private CommonTopTitle regist_title;
    private TextView pwd_error;
    private TextView verification_code_error;
    private TextView phone_num_error;
    /**
     * Intent extra key, written by startFindPwdActivity and read by initParams.
     */
    private static final String PHONE = "phone";
    private String phone;
    /**
     * Seconds left on the resend countdown. It is reset to 60 each time a code request succeeds,
     * and only the handler counts it down.
     */
    private int curTime = 60;
    /**
     * Each message runs one tick and posts the next a second later. Starting at 60, the button
     * shows 60S, 59S and so on down to 1S over about 59 seconds. The tick at 0 re-enables the
     * button and posts nothing more.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (curTime > 0) {
                verification_code.setEnabled(false);
                verification_code.setText(curTime + "S");
                curTime--;
                handler.sendEmptyMessageDelayed(0, 1000);
            } else if(curTime == 0) {
                verification_code.setEnabled(true);
                verification_code.setText(R.string.verification_code);
            }
        };
    };

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_findpwd_ep;
    }

    @Override
    public void initData() {
        // A missing extra leaves the field blank. The submit button starts enabled only when a
        // phone number came in, even though the other fields are still empty.
        et_regist_phone.setText(TextUtils.isEmpty(phone) ? "" : phone);
        btn_regist.setEnabled(!TextUtils.isEmpty(phone));
        regist_title.setTitle(getResources().getString(R.string.findpwd));
    }

    @Override
    public void initParams(Bundle bundle) {
        // This is null when the activity was started without the extra, and initData handles that
        // case.
        phone = getIntent().getStringExtra(PHONE);
    }

    @Override
    public void initListener() {
        btn_regist.setOnClickListener(this);
        verification_code.setOnClickListener(this);
        regist_title.getBackButton().setOnClickListener(this);
        et_regist_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The edited field is checked after trimming, but the other two use isEmpty, which
                // does not trim. A field holding only spaces therefore counts as filled there.
                if(!TextUtils.isEmpty(s.toString().trim())&&!isEmpty(et_regist_pwd)&&!isEmpty(et_verification_code)){
                    btn_regist.setEnabled(true);
                }else {
                    btn_regist.setEnabled(false);
                }
                // Editing the field hides any error left on it by a failed submit or code request.
                phone_num_error.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_regist_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if(!TextUtils.isEmpty(s.toString().trim())&&!isEmpty(et_regist_phone)&&!isEmpty(et_verification_code)){
                    btn_regist.setEnabled(true);
                }else {
                    btn_regist.setEnabled(false);
                }
                pwd_error.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_verification_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if(!TextUtils.isEmpty(s.toString().trim())&&!isEmpty(et_regist_phone)&&!isEmpty(et_regist_pwd)){
                    btn_regist.setEnabled(true);
                }else {
                    btn_regist.setEnabled(false);
                }
                verification_code_error.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public static void startFindPwdActivity(Context context, String phone) {
        Intent intent = new Intent(context, EPFindPwdActivity.class);
        intent.putExtra(PHONE, phone);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        regist_title = (CommonTopTitle) findViewById(R.id.regist_title);
        et_regist_phone = (EditText) findViewById(R.id.et_regist_phone);
        et_regist_pwd = (EditText) findViewById(R.id.et_regist_pwd);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        btn_regist = (TextView) findViewById(R.id.btn_regist);
        verification_code = (TextView) findViewById(R.id.verification_code);
        phone_num_error = (TextView) findViewById(R.id.phone_num_error);
        verification_code_error = (TextView) findViewById(R.id.verification_code_error);
        pwd_error = (TextView) findViewById(R.id.pwd_error);
        // The button stays disabled until the watchers or initData see input, so an untouched
        // blank form cannot be submitted.
        btn_regist.setEnabled(false);
        regist_title.getTitleShadow().setVisibility(View.GONE);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if(id == R.id.btn_regist){
            // All three fields are checked without stopping at the first, so each empty field
            // shows its own error at once. The request is sent only if none was empty.
            boolean errFlg = false;
            if(isEmpty(et_regist_phone)){
                errFlg = true;
                setPhoneErr(R.string.empty_account);
            }
            if(isEmpty(et_regist_pwd)){
                errFlg = true;
                setPwdErr(R.string.empty_pwd);
            }
            if(isEmpty(et_verification_code)){
                errFlg = true;
                setCodeErr(R.string.empty_verification);
            }
            if(!errFlg){
                verification_code_error.setVisibility(View.INVISIBLE);
                phone_num_error.setVisibility(View.INVISIBLE);
                pwd_error.setVisibility(View.INVISIBLE);
                findPwd();
            }
        }else if(id == R.id.verification_code){
            // A code request needs only the phone number. The loading dialog opened here is closed
            // with the same argument in both callbacks of getVerificationCode.
            if(isEmpty(et_regist_phone)){
                setPhoneErr(R.string.empty_account);
            }else {
                phone_num_error.setVisibility(View.INVISIBLE);
                showLoaddingDialog(2);
                getVerificationCode();
            }
        }else if(id == R.id.btn_top_title_back){
            finish();
        }
    }

    private void getVerificationCode() {
        // The phone is trimmed before sending, while the emptiness check in onClick looked at
        // untrimmed text.
        controller.getVerificationCodeEP(et_regist_phone.getText().toString().trim(), new IUICallBack<GetEpAccountCodeRes>() {
            @Override
            public void onSuccessUIThread(GetEpAccountCodeRes result, int type) {
                dissmissLoaddingDialog(2);
                if(result.errNo == 0) {
                    // Restarts the countdown at full length. The immediate message shows 60S and
                    // disables the button right away.
                    curTime = 60;
                    handler.sendEmptyMessage(0);
                    // Clears any code typed earlier, and through its watcher this also disables
                    // the submit button.
                    et_verification_code.setText("");
                    if(!TextUtils.isEmpty(result.cellphoneNumber)) {
                        // Takes the last four characters, so a returned number of 13812345678
                        // gives a toast naming 5678.
                        String endnum = result.cellphoneNumber.substring(result.cellphoneNumber.length() - 4);
                        ToastUtils.showShort("您的验证码已经发送到尾号为" + endnum + "的手机上");
                    }
                } else if(result.errNo == 5) {
                    phone_num_error.setVisibility(View.VISIBLE);
                    phone_num_error.setText("该手机未注册");
                } else {
                    ToastUtil.showToast(EPFindPwdActivity.this,getResources().getString(R.string.get_fail));
                }
            }

            @Override
            public void onFailUIThread(String errorMsg, int type, int errorNo) {
                dissmissLoaddingDialog(2);
                String str = getResources().getString(R.string.get_fail);
                // Failures with errorNo 28 or 29 get specific messages about the daily SMS limit
                // and about sending too often. Any other code falls back to the generic text, and
                // errorMsg is never shown here.
                if( 28 == errorNo) {
                    str = "今天发送的短信条数已达到上限";
                } else if( 29 == errorNo) {
                    str = "短信发送过于频繁，请稍后再点击";
                }
                ToastUtil.showToast(EPFindPwdActivity.this, str);
            }
        });
    }

    private void findPwd() {
        EPFindPwdReq req = new EPFindPwdReq();
        String num = et_regist_phone.getText().toString().trim();
        req.setCompanyAccount(num);
        req.setNewPassword(et_regist_pwd.getText().toString().trim());
        req.setVerificationCode(et_verification_code.getText().toString().trim());
        controller.findPwdEP(req, PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp result, int type) {
                // Success just closes the screen with no message. On failure the server's
                // errString is shown, or a default text when it is empty.
                if(result.errNo == 0){
                    finish();
                }else {
                    if(TextUtils.isEmpty(result.errString)){
                        result.errString = getResources().getString(R.string.findpwd_fail);
                    }
                    ToastUtil.showToast(EPFindPwdActivity.this,result.errString);
                }
            }

            @Override
            public void onFailUIThread(String errorMsg, int type, int errorNo) {
                // Unlike getVerificationCode's failure path, this one shows a non-empty errorMsg
                // as it is.
                String err = TextUtils.isEmpty(errorMsg)?getResources().getString(R.string.findpwd_fail):errorMsg;
                ToastUtil.showToast(EPFindPwdActivity.this, err);
            }
        });
    }

    /**
     * A plain emptiness test with no trimming, used by the click checks and by the watchers for
     * the fields not being edited.
     */
    private boolean isEmpty(EditText view) {
        return TextUtils.isEmpty(view.getText().toString());
    }

    @Override
    public RegistController initController() {
        return new RegistController(this);
    }

    /**
     * Shows the phone error label with the given string resource. setCodeErr and setPwdErr do the
     * same for their labels, and the text watchers hide them again.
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
