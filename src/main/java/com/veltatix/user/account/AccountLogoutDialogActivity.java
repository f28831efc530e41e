/*
 * Shows a single-button notice telling the user that a pending account cancellation was withdrawn
 * because they logged in again. onCreate sets the window flags, and initView sizes and pads the
 * window and hides the left button. initData fills in a fixed title and message, and the right
 * button closes the activity.
 */
package com.veltatix.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.DensityUtils;

/**
 * 注销弹框，用于提示用户发起了注销但是返回来又登录了
 */
public class AccountLogoutDialogActivity extends BaseAcivity implements View.OnClickListener {
    private TextView mLeftButton;
    private TextView mRightButton;
    private TextView mMessage;
    private TextView mName;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountLogoutDialogActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.public_dialog_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 无标题栏，全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        //调整弹窗在屏幕内的位置，大小
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;

        getWindow().getDecorView().setPadding(0, DensityUtils.dp2px(this, 200.0F), 0, 0);
        getWindow().setAttributes(attributes);

        mLeftButton = findViewById(R.id.dialog_cancel);
        // With the cancel button hidden, OK is the only on-screen way to close the notice; the
        // back key still goes through super.onKeyDown.
        mLeftButton.setVisibility(View.GONE);
        mRightButton = findViewById(R.id.dialog_ok);

        mMessage = findViewById(R.id.content);
        mName = findViewById(R.id.title);

    }

    @Override
    public void initData() {
        super.initData();
        mMessage.setText("因为您在提交注销申请的7日内登录了该账号，现已自动取消注销申请。");
        mName.setText("已取消注销申请");
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
    }

    @Override
    public void initListener() {
        super.initListener();
        mRightButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == mRightButton) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getExecPriority() {
        // Reports execution priority 5 to the base class and allows it to run pending runnables
        // for this activity.
        return 5;
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return true;
    }
}
