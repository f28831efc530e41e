/*
 * Blocking notice page that urges the user to bind a phone number. Its button label counts down
 * from 5 to 0, driven by a weakly held BindRunnable that posts itself again every second on the
 * main-thread handler. On creation it broadcasts a CloseSameBindEvent tagged with itself, so any
 * older instance finishes and only one notice stays on screen. The back key is swallowed. The page
 * closes when the button opens the bind screen, or on return once the user is logged out or has a
 * number.
 */
package com.veltatix.user.phonebind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserInfo;
import com.veltatix.widget.ActivityBuilder;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneBindNotifyActivity extends BaseAcivity implements View.OnClickListener {
    private Button goBindBT;
    private BindRunnable bindRunnable;
    /**
     * Main-looper handler, so updateText always touches the button on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Countdown counter. The first synchronous run in onCreate lowers it to 5, so the labels show
     * 5, 4, 3, 2, 1 and then the final text.
     */
    private int num = 6;

    public static void startActivity(Activity fromActivity) {
        ActivityBuilder.create()
                .setEntryActivity(fromActivity)
                .setGotoActivityCls(PhoneBindNotifyActivity.class)
                .startActivity();
    }

    public PhoneBindNotifyActivity() {
        // Built in the constructor so the runnable exists before onCreate runs it.
        bindRunnable = new BindRunnable(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which must already have run initView, because updateText
        // writes to goBindBT.
        bindRunnable.run();
        CloseSameBindEvent event = new CloseSameBindEvent();
        event.setTag(this);
        // Posted before this instance registers, so only older instances receive it. The tag check
        // in onEvent also guards against self-delivery.
        EventBus.getDefault().post(event);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (num <= 0) {
            mHandler.removeCallbacks(bindRunnable);
        }
        // Balances the register call made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseSameBindEvent event) {
        // Closes every notice except the one that posted the event.
        if (!equals(event.getTag())) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-checks on return from another screen; the notice is no longer needed once the user is
        // logged out or a number exists.
        if (!UserInfo.getUser().isLogin() || !TextUtils.isEmpty(UserInfo.getUser().getUserInfo().cellphone_number)) {
            finish();
        }
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.phone_bind_notify_activity;
    }

    @Override
    public void initView() {
        super.initView();
        goBindBT = findViewById(R.id.go_bind_bt);
        goBindBT.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
    }

    @Override
    public void onClick(View v) {
        if (v == goBindBT) {
            // Mode 1 is passed to the bind screen; the notice closes itself so it is not left
            // underneath.
            PhoneBindActivity.startActivityNew(this, 1);
            finish();
        }
    }

    private void updateText() {
        // Each tick lowers the count once. At 0 the label drops the number and the button is
        // enabled; no further post is made, so the loop stops.
        num--;
        if (num > 0) {
            goBindBT.setText("我知道了(" + num + ")");
            mHandler.postDelayed(bindRunnable, 1000);
        } else {
            goBindBT.setText("我知道了");
            goBindBT.setEnabled(true);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses are consumed, so only the button, the close event or onRestart can
            // dismiss the page.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        // Returning false makes PhoneBindManager queue any further prompt instead of stacking a
        // second notice on top of this one.
        return false;
    }

    public static class BindRunnable implements Runnable {
        /**
         * Weak, so a delayed post still waiting in the handler does not keep a destroyed activity
         * alive. run() does nothing once it is cleared.
         */
        WeakReference<PhoneBindNotifyActivity> weakActivity;

        public BindRunnable(PhoneBindNotifyActivity phoneBindNotifyActivity) {
            weakActivity = new WeakReference<>(phoneBindNotifyActivity);
        }

        @Override
        public void run() {
            if (weakActivity.get() != null) {
                weakActivity.get().updateText();
            }
        }
    }


}
