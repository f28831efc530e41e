/*
 * An ImageView the user drags vertically within a band of the screen by giving it new
 * RelativeLayout margins. onMeasure caches the view's size and the allowed area: the full screen
 * width, and the screen height minus the status bar and a further 100 dp. onTouchEvent records the
 * down point; once a move passes the touch slop vertically it computes new bounds, clamps them to
 * that area and applies them as fresh layout params. isDrag tells callers whether the current
 * gesture became a drag.
 */
package com.ms.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;

@SuppressLint("AppCompatCustomView")
public class DragImageView extends ImageView {
    private int height;
    private int width;
    private float downX;
    private float downY;
    private boolean isDrag = false;

    private Context context;

    public DragImageView(Context context, AttributeSet attrs) {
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
        // Bottom limit of the drag area, e.g. 1920 px screen, 60 px status bar and 100 dp = 300 px
        // at density 3 give 1560.
        screenHeight = DisplayMetricsUtils.getScreenHeight(context)- getStatusBarHeight() - DensityUtils.dp2px(context, 100);
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name and returns its size in
        // pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs for its pressed-state and click handling, but its result is ignored: an
        // enabled view returns true for every event, so it receives the rest of the gesture.
        super.onTouchEvent(event);
        if (!this.isEnabled()) {
            return false;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each gesture starts as a non-drag; the down point is in the view's own
                    // coordinates, which move along with the view.
                    isDrag = false;
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.e("kid", "ACTION_MOVE");
                    final float distanceX = event.getX() - downX;//X轴距离
                    final float distanceY = event.getY() - downY;//Y轴距离
                    int l, r, t, b;
                    // Only vertical movement beyond the system touch slop moves the view; the left
                    // edge stays at getLeft, so horizontal motion never changes the position.
                    if (Math.abs(distanceY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        Log.e("kid", "Drag");
                        isDrag = true;
                        l = getLeft();
                        r = l + width;
                        // New top is the current top plus the finger's offset from the down point,
                        // e.g. top 200, down at y 40 and now at y 70 give t = 230.
                        t = (int) (getTop() + distanceY);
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
                        if (t < 0) {
                            t = 0;
                            b = t + height;
                        } else if (b > screenHeight) {
                            b = screenHeight;
                            t = screenHeight - height;
                        }

                        setRelativeViewLocation(this, l, t, r, b);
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

    /**
     * Replaces the view's layout params with new RelativeLayout params of the cached size, with
     * only the left and top margins set, so any rules or other margins the view had are dropped.
     */
    private void setRelativeViewLocation(View view, int l, int t, int r, int b) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.setMargins(l, t, 0, 0);
        view.setLayoutParams(layoutParams);
    }
}
