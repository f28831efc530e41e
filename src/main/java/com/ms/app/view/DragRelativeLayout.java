/*
 * A RelativeLayout that the user drags vertically inside a band that starts 8 dp from its parent's
 * top. onMeasure caches its size and the allowed area: the screen width, and the screen height
 * minus the status bar and 100 dp. onTouchEvent records the down point; a vertical move past the
 * touch slop computes a new top from where the layout is currently drawn, clamps it, and turns the
 * result into a translation. isDrag tells callers whether the current gesture became a drag.
 */
package com.ms.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;

/**
 * Layout the user can drag vertically, moved by its translation, which the parent's layout passes
 * keep, rather than through its layout params.
 */
@SuppressLint("AppCompatCustomView")
public class DragRelativeLayout extends RelativeLayout {
    private int height;
    private int width;
    private float downX;
    private float downY;
    private boolean isDrag = false;

    private Context context;

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public boolean isDrag() {
        return isDrag;
    }

    private int screenWidth;// 屏幕宽度
    private int screenHeight;// 屏幕高度

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        screenWidth = DisplayMetricsUtils.getScreenWidth(context);
        // Bottom limit of the drag area: the screen height less the status bar and a further 100
        // dp.
        screenHeight = DisplayMetricsUtils.getScreenHeight(context)- getStatusBarHeight() - DensityUtils.dp2px(context, 100);
    }

    public int getStatusBarHeight() {
        // Reads the platform's status_bar_height dimension by name and returns it in pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of super is ignored; while enabled, every event is consumed, so the whole
        // gesture is delivered here.
        super.onTouchEvent(event);
        if (!this.isEnabled()) {
            return false;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Reset on each down so isDrag reflects only the current gesture.
                    isDrag = false;
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.e("kid", "ACTION_MOVE");
                    final float distanceX = event.getX() - downX;//X轴距离
                    final float distanceY = event.getY() - downY;//Y轴距离
                    int l, r, t, b;
                    // Only vertical movement past the system touch slop counts as a drag;
                    // horizontal movement alone does nothing.
                    if (Math.abs(distanceY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        Log.e("kid", "Drag");
                        isDrag = true;
                        l = getLeft();
                        r = l + width;
                        // getY is the laid-out top plus the current translation, so each move
                        // builds on where the layout is drawn, e.g. top 300, translationY 50 and a
                        // finger 20 px below its down point give t = 370.
                        t = (int) (getY() + distanceY);
                        b = t + height;
                        //检测是否到达边缘 左右滑动
                        if (l < 0) {
                            l = 0;
                            r = l + width;
                        } else if (r > screenWidth) {
                            r = screenWidth;
                            l = screenWidth - width;
                        }
                        //检测是否到达边缘 上下滑动
                        if (t < DensityUtils.dp2px(context,8)) {
                            t = DensityUtils.dp2px(context,8);
                            b = t + height;
                        } else if (b > screenHeight) {
                            b = screenHeight;
                            t = screenHeight - height;
                        }
                        // The offset from where the parent lays it out stays through the parent's
                        // next layout pass.
                        setTranslationX(l - getLeft());
                        setTranslationY(t - getTop());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    setPressed(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    break;
            }
            return true;
        }
    }
}
