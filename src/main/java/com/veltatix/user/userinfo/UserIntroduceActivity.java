/*
 * Edits a short introduction of at most 70 characters and hands it back to the caller. The
 * starting text is read from the params Bundle under INTRODUCE_DES, and the remaining count
 * updates on every edit. Pressing finish returns the text under INTRODUCE_DES_SAVE with RESULT_OK,
 * and an empty field returns the trimmed hint text instead. A separate button toggles an extra
 * help text on and off. The back button closes without setting a result.
 */
package com.veltatix.user.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;

import ms.refreshlibrary.utils.LogUtils;

/**
 * 个人介绍
 */
public class UserIntroduceActivity extends BaseAcivity implements View.OnClickListener {
    private CommonTopTitle sintroduce_title;
    public static final String INTRODUCE_DES="introduce_des";
    public static final String INTRODUCE_DES_SAVE="introduce_des_save";
    /**
     * Request code the caller uses to recognise this screen's result.
     */
    public static final int REQUEST=1571;
    private EditText et_intro_des;
    private TextView tv_intro_other;
    private TextView text_num;
    /**
     * Tracks whether the help text is showing; each click on tv_intro_other flips it.
     */
    private boolean isShow;
    private TextView tv_intro_other_des;
    private TextView finish;
    private String introduce_des;

    /**
     * 启动当前Activity进行跳转
     */
    public static void startActivity(Activity activity, String introduceDes) {
        Intent intent = new Intent();
        intent.setClass(activity, UserIntroduceActivity.class);
        intent.putExtra(INTRODUCE_DES, introduceDes);
        activity.startActivityForResult(intent,REQUEST);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_user_introduce;
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();
        sintroduce_title = (CommonTopTitle) findViewById(R.id.sintroduce_title);
        et_intro_des = (EditText) findViewById(R.id.et_intro_des);
        tv_intro_other = (TextView) findViewById(R.id.tv_intro_other);
        text_num = (TextView) findViewById(R.id.text_num);
        tv_intro_other_des = (TextView) findViewById(R.id.tv_intro_other_des);
        finish = (TextView) findViewById(R.id.finish);
    }

    @Override
    public void initListener() {
        super.initListener();
        sintroduce_title.getBackButton().setOnClickListener(this);
        tv_intro_other.setOnClickListener(this);
        finish.setOnClickListener(this);
        et_intro_des.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                setDesData(s);
            }
        });
    }

    private void setDesData(String s) {
        int desLength = s.length();
        // Example: 65 characters show 5 and 75 show -5; negative values are displayed, and only
        // finish refuses them.
        int num=70-desLength;
        text_num.setText(""+num);
    }


    @Override
    public void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // Defaults to "" when the key is missing, so initData skips pre-filling.
        introduce_des = savedInstanceState.getString(INTRODUCE_DES,"");
    }

    @Override
    public void initData() {
        super.initData();
        if (!TextUtils.isEmpty(introduce_des)){
            et_intro_des.setText(introduce_des);
            // Puts the cursor after the pre-filled text.
            et_intro_des.setSelection(introduce_des.length());
            String s=et_intro_des.getText().toString();
            // The count is only set here when text exists; an empty start leaves text_num as the
            // layout sets it.
            setDesData(s);
        }
        sintroduce_title.setTitle("个人介绍");
    }

    @Override
    public void onClick(View v) {
        if (v==tv_intro_other){
            if (isShow){
                tv_intro_other_des.setVisibility(View.GONE);
            }else{
                tv_intro_other_des.setVisibility(View.VISIBLE);
            }
            isShow=!isShow;
        }else if(v==finish){
            String desData = et_intro_des.getText().toString();
            int length = desData.length();
            int num=70-length;
            // Example: 71 characters give -1, so a toast is shown and nothing is returned.
            if (num<0){
                ToastUtils.showShort("最多输入70个字");
                return;
            }
            // A count of 70 means the field is empty, so the hint text is returned in its place.
            if (num==70){
                desData=et_intro_des.getHint().toString().trim();
            }
            Intent intent = new Intent();
            intent.putExtra(INTRODUCE_DES_SAVE,desData);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }else if(v== sintroduce_title.getBackButton()){
            finish();
        }
    }
}
