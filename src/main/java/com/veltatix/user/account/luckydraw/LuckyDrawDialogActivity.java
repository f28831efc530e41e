/*
 * A full-screen dialog-style activity for the lucky draw. The static start method checks that the
 * requested user is still the logged-in user. It records the show time and user id that
 * LuckyDrawController uses for its once-a-day rule, then launches the activity in a new task. The
 * close icon just finishes. The action button opens the lucky-draw web page, or the login flow
 * when no one is logged in, and then finishes.
 */
package com.veltatix.user.account.luckydraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.manager.PenddingRunnalbeManager;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.util.DensityUtils;
import com.veltatix.widget.MSWebPageActivity;

public class LuckyDrawDialogActivity extends BaseAcivity implements View.OnClickListener {

    private String userId;
    private ImageView closeIV;
    private Button memberExpireBT;



    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, LuckyDrawDialogActivity.class);
        intent.putExtra("userId",userId);
        // The intent is built first, but nothing is recorded or started unless the user id still
        // matches the current user. A null userId throws here.
        if(!userId.equals(UserInfo.getUser().getUserId())){
            return;
        }
        // Saving the time here, not when the request was made, means the daily limit counts only
        // dialogs that actually launched.
        LuckyDrawController.setShowDialogTime(System.currentTimeMillis());
        LuckyDrawController.setShowDialogUserId(userId);
        PenddingRunnalbeManager.setStartLoaddingActivityLevel(3);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }


    @Override
    public int initLayoutResouceId() {
        return R.layout.dialog_lucky_draw;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before content is added, so window setup and reading the
        // extras come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dealIntentInfo();
        super.onCreate(savedInstanceState);
    }

    private void dealIntentInfo(){
        Intent intent = getIntent();
        if(intent==null||intent.getExtras()==null){
            return;
        }
        // userId stays null when the intent has no extras.
        userId = intent.getStringExtra("userId");
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent==null||intent.getExtras()==null){
            return;
        }
        userId = intent.getStringExtra("userId");
    }

    @Override
    public void initView() {
        super.initView();
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Stretches the window to the full screen and removes the decor padding so the dialog
        // layout covers the screen edge to edge.
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
        closeIV = findViewById(R.id.close_iv);
        memberExpireBT = findViewById(R.id.member_expire_bt);
    }

    /**
     * 设置字体大小
     */
    public Spannable setTextSize(Context context, String s) {
        Spannable span = new SpannableString(s);
        try {
            AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(DensityUtils.sp2px(context, 16),false);//16sp
            span.setSpan(span1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(DensityUtils.sp2px(context, 24),false);//24sp
            span.setSpan(span2, 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {

        }
        return span;
    }


    @Override
    public void initData() {
        super.initData();
    }


    @Override
    public void initParams(Bundle intentData) {
        super.initParams(intentData);
    }


    @Override
    public void initListener() {
        super.initListener();
        closeIV.setOnClickListener(this);
        memberExpireBT.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == closeIV) {
            finish();
        }else if(v == memberExpireBT){
                // The web page is opened only for a logged-in user; otherwise the one-key login
                // flow starts. The dialog closes in both cases.
                if(UserInfo.getUser().isLogin()) {
                    MSWebPageActivity.actionStart(LuckyDrawDialogActivity.this, "https://m.app.example/activityWeb/activity4/index.html?command=shareLuckyDraw&loginInfo&needlogin=2");
                }else {
                    AKeyToLoginManager.getInstance().startLogin(LuckyDrawDialogActivity.this);
                }
                finish();
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Priority 3, the same level start passes to setStartLoaddingActivityLevel and the controller
     * gives its queued runnables.
     */
    @Override
    public int getExecPriority() {
        return 3;
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return true;
    }

}
