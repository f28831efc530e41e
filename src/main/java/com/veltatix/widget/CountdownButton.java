package com.veltatix.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that counts down once per second on the main thread and then shows finishString.
 */
public class CountdownButton extends Button {
    private int countDownTime = 60;//默认60s
    private int remainTime = 0;
    private boolean stopFlag = false;
    private String finishString;
    /**
     * Each message 1000 is one tick. It re-posts itself until the countdown ends or the view is
     * detached.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1000:
                    // remainTime is decremented before it is shown. From 60 the text runs 59s …
                    // 0s, and finishString appears on the tick after 0s.
                    if(remainTime <= 0 || stopFlag){
                        setText(finishString);
                    }else{
                        remainTime--;
                        setText(remainTime + "s");
                        mainHandler.sendEmptyMessageDelayed(1000,1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public CountdownButton(Context context) {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setCountDownTime(int time) {
        this.countDownTime = time;
    }

    public void setFinishString(String finishString) {
        this.finishString = finishString;
    }

    /**
     * Each call starts a new chain of ticks and drops any tick still pending from an earlier
     * call, so only one chain decrements remainTime.
     */
    public void startCountDown() {
        mainHandler.removeMessages(1000);
        remainTime = countDownTime;
        setText(remainTime + "s");
        mainHandler.sendEmptyMessageDelayed(1000,1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFlag = true;
    }
}
