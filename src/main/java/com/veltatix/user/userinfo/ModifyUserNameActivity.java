/*
 * Lets the user change their name and saves it to the server in two steps. The screen loads the
 * cached name into the input field and shows how many of 12 characters remain. On save, the text
 * is first sent to a text check through the callBack field. Only if the check passes is an update
 * sent that names just the user_name field. A successful update writes the name into the cached
 * user record and closes with RESULT_OK, while a failure shows a toast chosen by error code.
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

/**
 * The activity itself receives the update request's result; the earlier text check reports to the
 * separate callBack field instead.
 */
public class ModifyUserNameActivity extends BaseAcivity implements View.OnClickListener,IUICallBack<PublicDataResp> {
    /**
     * Set by the text watcher on any edit; while false, pressing save only closes the screen and
     * sends no request.
     */
    private boolean isModify;
    private EditText et_username;
    private ImageView iv_title_back;
    private TextView tv_save_userinfo;
    private ModifyUserInfoModel modifyUserInfoModel;
    private TextView username_remain_num;
    /**
     * Stays false until an update succeeds, and finish() turns it into the result code.
     */
    private boolean isSuccess;
    public static int Req =0x1016;
    private String userName;
    /**
     * 启动当前Activity进行跳转
     * @param activity
     */
    public static void startActivity(Context activity) {
        // The context is cast to Activity, so a caller passing any other Context gets a
        // ClassCastException.
        Intent intent = new Intent(activity, ModifyUserNameActivity.class);
        ((Activity)activity).startActivityForResult(intent,Req);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_modify_username;
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_save_userinfo = (TextView) findViewById(R.id.tv_save_userinfo);
        et_username = (EditText) findViewById(R.id.et_username);
        username_remain_num = (TextView) findViewById(R.id.username_remain_num);
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_title_back.setOnClickListener(this);
        tv_save_userinfo.setOnClickListener(this);
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isModify = true;
                // Example: "Tom" leaves 9; a name longer than 12 characters gives a negative
                // number, which is shown as is.
                int remain = 12 - et_username.getText().toString().length();
                username_remain_num.setText("" + remain);
                // This only ever selects the button; clearing the field leaves it selected, and
                // onClick rejects empty text instead.
                if (remain < 12) {
                    tv_save_userinfo.setSelected(true);
                }
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        modifyUserInfoModel = new ModifyUserInfoModel();
        modifyUserInfoModel.setCallBackRef(this);
        // May be null; TextUtils.isEmpty below treats null and "" alike.
        userName = UserInfo.getUser().getUserInfo().userName;
        tv_save_userinfo.setSelected(!TextUtils.isEmpty(userName));

        et_username.setText(userName);
        // Example: "Tom" gives 12 - 3 = 9; a null or empty name gives 12.
        int remain = 12 - (TextUtils.isEmpty(userName) ? 0 : userName.length());
        username_remain_num.setText("" + remain);
    }

    @Override
    public void onClick(View v) {
        if (v== iv_title_back){
            finish();
        }else if(v== tv_save_userinfo){
            String text = et_username.getText().toString();
            // Checked before isModify, so an empty field is refused even if nothing was edited.
            if(TextUtils.isEmpty(text)){
                ToastUtil.showToast("昵称不能为空");
                return;
            }
            if(isModify){
                modifyUserInfoModel.checkText(text,UserInfo.getUser().getUserId(),callBack);
            }else{
                // Nothing changed, so isSuccess is still false and the caller receives
                // RESULT_CANCELED.
                finish();
            }
        }
    }
    /**
     * Handles the text check: actionNo 2 shows check_name_err and sends no update, and any other
     * value goes on to the update.
     */
    private IUICallBack<CheckjValidResp> callBack=new IUICallBack<CheckjValidResp>() {
        @Override
        public void onSuccessUIThread(CheckjValidResp  resp,  int type) {
            if(resp.actionNo==2){
                ToastUtil.showToast(ModifyUserNameActivity.this.getString(R.string.check_name_err));
            }else{
                modifyUserInfo();
            }

        }

        @Override
        public void onFailUIThread(String  msg,  int type,int errorCode) {
            ToastUtil.showToast(ModifyUserNameActivity.this.getString(R.string.save_fail));
        }
    };

    /**
     * 保存修改的用户信息
     */
    private void modifyUserInfo(){

        ModifyUserInfoReqNew muirn = new ModifyUserInfoReqNew();
        // Reads the field again here, so the text sent is whatever the field holds when the check
        // answers.
        muirn.setUser_name(et_username.getText().toString());
        muirn.setUpdate_field("user_name");
        modifyUserInfoModel.modifyUserInfo(muirn);
    }
    @Override
    public void onSuccessUIThread(PublicDataResp resp, int reqType) {
        isSuccess=true;
        // The cached record is updated in place and stored again before finishing, so the new name
        // is visible without a reload.
        UserInfoResp user = UserInfo.getUser().getUserInfo();
        user.userName=et_username.getText().toString();
        UserInfo.getUser().updateUserInfo(user);
        finish();
    }

    @Override
    public void onFailUIThread(String msg, int reqType, int errorCode) {
        isSuccess=false;
        // Checked in order: an empty message gets a default, code 8 overrides it, then -1 or a
        // "无网络" message, then 13.
        if (TextUtils.isEmpty(msg)) {
            msg = "更新信息失败";
        }
        if (errorCode==8){
            msg="昵称已存在";
        }else if(-1==errorCode || (!TextUtils.isEmpty(msg) && msg.equals("无网络"))){
            msg="哎呀，网络不太好";
        }else if (errorCode==13){//token过期
            // On code 13 an exit event is posted and the login is cleared before the toast.
            EventBus.getDefault().post(new ExitEvent());
            new LoginModel().logout();
            msg="登录失效，请重新登录";
        }
        ToastUtil.showToast(msg);
    }
    @Override
    public void finish() {
        // Setting the result here covers every way out, including the back arrow and the no-change
        // path.
        setResult(isSuccess?RESULT_OK:RESULT_CANCELED);
        super.finish();
    }
}
