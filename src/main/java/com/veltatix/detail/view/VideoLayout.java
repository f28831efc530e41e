/*
 * Turns a finished touch gesture into a swipe direction. On press it records where the finger went
 * down. On release it compares the movement with the platform touch slop, calling the up/down
 * callback for mostly vertical swipes and the left/right callback for mostly horizontal ones.
 * Either callback may be left unset, and then that direction is ignored.
 */
package com.veltatix.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import media.IjkVideoView;

public class VideoLayout extends RelativeLayout {

    private float previousX, previousY;
    private int TouchSlop;

    public VideoLayout(Context context) {
        super(context);
        init();
    }

    public VideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        // Scaled touch slop in pixels for this display; movement under it on both axes counts as a
        // tap, not a swipe.
        TouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private IjkVideoView.UpAndDownCallback touchcallback;

    public void setTouchCallback(IjkVideoView.UpAndDownCallback touchcallback) {
        this.touchcallback = touchcallback;
    }

    private IjkVideoView.LeftAndRightCallback touchLeftRightCallback;

    public void setTouchLeftRightCallback(IjkVideoView.LeftAndRightCallback touchLeftRightCallback) {
        this.touchLeftRightCallback = touchLeftRightCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.e("move ", "down");
            previousX = ev.getX();
            previousY = ev.getY();
            // Returning true claims the gesture, so the matching ACTION_UP is delivered here;
            // returning false on down would mean no later events reach this view.
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            Log.e("move ", "up");

            // Under the slop on both axes: treated as a tap and left unconsumed, with no callback.
            if (Math.abs(previousX - ev.getX()) < TouchSlop && Math.abs(previousY - ev.getY()) < TouchSlop) {

                return false;
            } else if (Math.abs(previousY - ev.getY()) > TouchSlop && Math.abs(previousY - ev.getY()) > Math.abs(previousX - ev.getX())) {
                if (previousY - ev.getY() > 0) {
                    //向上滑
                    if (touchcallback != null) {
                        touchcallback.up();

                    }
                } else {
                    //向下滑
                    if (touchcallback != null) {
                        touchcallback.down();
                    }
                }
            } else if (Math.abs(previousX - ev.getX()) > TouchSlop && Math.abs(previousX - ev.getX()) > Math.abs(previousY - ev.getY())) {
                if (previousX - ev.getX() > 0) {
                    //往左滑
                    if (touchLeftRightCallback != null) {
                        touchLeftRightCallback.toLeft();

                    }
                } else {
                    //往右滑
                    if (touchLeftRightCallback != null) {
                        touchLeftRightCallback.toRight();
                    }
                }
            }
            return false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            Log.e("move ", "move");
            return false;
        }
        // Any other action, such as cancel, is reported as consumed.
        return true;
    }
}
