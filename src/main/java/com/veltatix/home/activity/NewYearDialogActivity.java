/*
 * Full-screen page that counts down five seconds and then opens CommonActivityDetailActvity for
 * the activityId it was started with. onResume starts the count only on the first resume after
 * onCreate; mHandler then repeats a message with what 2 once per second. onPause or the close
 * button removes that message and hides the counter, so the count never resumes. Tapping
 * go_activity_rl opens the detail page at once, and both the timer and the tap finish this page.
 */
package com.veltatix.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.view.BaseAcivity;

import ms.refreshlibrary.utils.LogUtils;

/***************************************************************************
 * 类描述：新年自定义dialog活动页面
 **************************************************************************/
public class NewYearDialogActivity extends BaseAcivity implements View.OnClickListener {


    /**
     * Seconds left; reset to 5 on the first resume and lowered by one on each tick.
     */
    private int countDownTime = 5;
    private TextView countdown_tv;
    private RelativeLayout go_activity_rl;
    private String activityId;
    private ImageView iv_year_close;
    /**
     * Set in onCreate and cleared after the first onResume, so a resume that follows a pause does
     * not restart the countdown.
     */
    private boolean isFristIn = true;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so any Context may call it; the id is stored under the key that
     * initParams reads.
     */
    public static void start(Context context, String activityId) {
        Intent it = new Intent(context, NewYearDialogActivity.class);
        it.putExtra("activityId", activityId);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFristIn) {
            countDownTime = 5;
            // The first tick comes one second after the page is resumed.
            mHandler.sendEmptyMessageDelayed(2,1000);
        }
        isFristIn = false;
    }

    /**
     * Only what 2 is handled. Starting from 5, the ticks at 1 to 4 seconds lower the count and
     * show (4s), (3s), (2s) and (1s); the tick at 5 seconds finds 1, which is not above 1, and
     * opens the detail page.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 2) {
                if (countDownTime > 1) {
                    setCountDownHandle(2);
                } else {
                    countDownComplete();
                }
            }
        }
    };

    private void countDownComplete() {
        goActivity();
    }

    private void setCountDownHandle(int what) {
        countDownTime--;
        countdown_tv.setText("(" + countDownTime + "s)");
        // Removing pending messages before sending again keeps exactly one tick queued.
        mHandler.removeMessages(what);
        mHandler.sendEmptyMessageDelayed(what, 1000);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_new_year;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("UMActivity==onCreate");
        // Window feature, fullscreen flags and theme are set before super.onCreate, since
        // requestWindowFeature must be called before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTheme(R.style.Share_ThemeWhite);
        isFristIn = true;
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        super.initView();
        WindowManager.LayoutParams mLayoutParams ;
        mLayoutParams = getWindow().getAttributes();
        // Stretches the window to fill the screen and removes the decor padding.
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(mLayoutParams);
        countdown_tv = (TextView) findViewById(R.id.countdown_tv);
        go_activity_rl = (RelativeLayout) findViewById(R.id.go_activity_rl);
        iv_year_close = (ImageView) findViewById(R.id.iv_year_close);

    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        activityId = bundle.getString("activityId");

    }

    @Override
    public void initListener() {
        super.initListener();
        iv_year_close.setOnClickListener(this);
        go_activity_rl.setOnClickListener(this);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the page stops the count and hides the counter; because isFristIn is already
        // false, coming back does not start it again.
        interruptCountDown();
    }

    private void interruptCountDown() {
        mHandler.removeMessages(2);
        countdown_tv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_year_close == v.getId()) {
            // Queued ticks are removed before finishing, so none can open the detail page after
            // the user closes this one.
            interruptCountDown();
            finish();
        } else if (R.id.go_activity_rl == v.getId()) {
            goActivity();
        }


    }

    /**
     * Shared by the timer and the tap; it uses the one-argument start, which adds
     * FLAG_ACTIVITY_NEW_TASK, and then closes this page.
     */
    private void goActivity() {
        CommonActivityDetailActvity.startActivity(this, activityId);
        finish();
    }
}
