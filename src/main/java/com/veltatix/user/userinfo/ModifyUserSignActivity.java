/*
 * Lets the user change their signature of up to 100 characters and saves it to the server. The
 * flow follows the name screen, with three differences. A tips line is shown only for editor
 * users. An empty field may be saved when a signature already exists, which sends the update
 * directly without the text check and so clears the signature. On failure the server's message is
 * replaced by one of three fixed texts. A successful update writes the signature into the cached
 * user record and closes with RESULT_OK.
 */
package com.veltatix.user.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.login.LoginModel;
import com.veltatix.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class ModifyUserSignActivity extends BaseAcivity implements View.OnClickListener,IUICallBack<PublicDataResp> {
    private boolean isModify;
    private EditText et_usersign;
    private ImageView iv_title_back;
    private TextView tv_save_userinfo;
    private ModifyUserInfoModel modifyUserInfoModel;
    private TextView username_remain_num, tv_editor_tips;
    private boolean isSuccess;
    /**
     * Request code passed to startActivityForResult, so the caller can match the result in
     * onActivityResult.
     */
    public static int Req =0x10192;
    private String signature;
    /**
     * 启动当前Activity进行跳转
     * @param activity
     */
    public static void startActivity(Context activity) {
        // The context must be an Activity because of the cast below.
        Intent intent = new Intent(activity, ModifyUserSignActivity.class);
        ((Activity)activity).startActivityForResult(intent,Req);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_modify_usersign;
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        iv_title_back = findViewById(R.id.iv_title_back);
        tv_save_userinfo = findViewById(R.id.tv_save_userinfo);
        tv_editor_tips = findViewById(R.id.tv_editor_tips);
        et_usersign = findViewById(R.id.et_usersign);
        username_remain_num = findViewById(R.id.username_remain_num);
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_title_back.setOnClickListener(this);
        tv_save_userinfo.setOnClickListener(this);
        et_usersign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isModify = true;
                // Example: 30 characters leave 70, and a full 100 leaves 0, which triggers the
                // limit toast.
                int remain = 100 - et_usersign.getText().toString().length();
                username_remain_num.setText("" + remain);
                // Only selects the save button and never clears it; onClick handles the empty
                // case.
                if (remain < 100) {
                    tv_save_userinfo.setSelected(true);
                }
                if (remain == 0) {
                    ToastUtil.showToast("已达到输入上限");
                }
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        modifyUserInfoModel = new ModifyUserInfoModel();
        modifyUserInfoModel.setCallBackRef(this);
        // The tips line is visible only when the cached user reports is_editor().
        tv_editor_tips.setVisibility(UserInfo.getUser().getUserInfo().is_editor() ? View.VISIBLE : View.GONE);
        signature = UserInfo.getUser().getUserInfo().signature;
        tv_save_userinfo.setSelected(!TextUtils.isEmpty(signature));

        et_usersign.setText(signature);
        // Example: a 40-character signature gives 60; a null or empty one gives 100.
        int remain = 100 - (!TextUtils.isEmpty(signature) ? signature.length() : 0);
        username_remain_num.setText("" + remain);
    }

    @Override
    public void onClick(View v) {
        if (v== iv_title_back){
            finish();
        }else if(v== tv_save_userinfo){
            String text = et_usersign.getText().toString();

            // Empty input is refused only if there is also no stored signature; otherwise it
            // counts as a request to clear it.
            if(TextUtils.isEmpty(text) && TextUtils.isEmpty(UserInfo.getUser().getUserInfo().signature)){
                ToastUtil.showToast("个性签名输入为空");
                return;
            }
            if(isModify){
                // Empty text skips the check and goes straight to the update, which sends an empty
                // signature.
                if(TextUtils.isEmpty(text)){
                    modifyUserInfo();
                }else{
                    modifyUserInfoModel.checkText(text,UserInfo.getUser().getUserId(),callBack);
                }

            }else{
                finish();
            }
        }
    }
    /**
     * Same handling as the name screen: actionNo 2 shows check_name_err, and any other value sends
     * the update.
     */
    private IUICallBack<CheckjValidResp> callBack=new IUICallBack<CheckjValidResp>() {
        @Override
        public void onSuccessUIThread(CheckjValidResp resp, int type) {
            if(resp.actionNo==2){
                ToastUtil.showToast(ModifyUserSignActivity.this.getString(R.string.check_name_err));
            }else{
                modifyUserInfo();
            }

        }

        @Override
        public void onFailUIThread(String msg, int type,int errorCode) {
            ToastUtil.showToast(ModifyUserSignActivity.this.getString(R.string.save_fail));
        }
    };
    /**
     * 保存修改的用户信息
     */
    private void modifyUserInfo(){
        ModifyUserInfoReqNew muirn = new ModifyUserInfoReqNew();
        // The request carries only the signature, and update_field tells the server which field
        // changed.
        muirn.setSignature(et_usersign.getText().toString());
        muirn.setUpdate_field("signature");
        modifyUserInfoModel.modifyUserInfo(muirn);
    }
    @Override
    public void onSuccessUIThread(PublicDataResp resp, int reqType) {
        isSuccess=true;
        UserInfoResp user = UserInfo.getUser().getUserInfo();
        // The cached signature is replaced with the field text, which may be empty, before the
        // record is stored again.
        user.signature=et_usersign.getText().toString();
        UserInfo.getUser().updateUserInfo(user);
        finish();
    }
    @Override
    public void onFailUIThread(String msg, int reqType, int errorCode) {
        isSuccess=false;
        // Code 13 posts an exit event and logs out; any other code shows a fixed network or
        // save-failed text, and the server's message is never shown.
        if(errorCode==13){//token过期
            EventBus.getDefault().post(new ExitEvent());
            new LoginModel().logout();
            msg="登录失效，请重新登录";
        }else{
            if(-1== errorCode ||(!TextUtils.isEmpty(msg)&&msg.equals("无网络"))){
                msg="网络不太好";
            }else{
                msg="保存失败，请再次保存";
            }
        }
        ToastUtil.showToast(msg);
    }
    @Override
    public void finish() {
        // Sets the result on every exit path, so back and the no-change path report
        // RESULT_CANCELED.
        setResult(isSuccess?RESULT_OK:RESULT_CANCELED);
        super.finish();
    }
}
