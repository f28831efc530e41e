/*
 * Draws a vertical slider with a round knob that the user drags, and reports a value from 0 to 4
 * while dragging. The knob's centre, currentPosition, is the one piece of shared state:
 * setProgress or the first layout derive it from a progress over durtion, touch moves shift it,
 * and getVolume and getCurrentProgress convert it back. The centre stays between 6dp from the top
 * and 6dp from the bottom, so the travel is the height minus 12dp.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

import library.mv.com.mssdklibrary.R;

/**
 * 音量拖动调节控件
 */

public class VolumeProgressView extends View {

    private Paint mPaint;
    private int defultColor;
    private int currentColor;
    private float currentProgress;
    //总时长
    private float durtion = 100;
    //竖直线的位置
    private float currentPosition = -1;
    private int dp2px_2;
    private int dp2px_12;
    private float left;
    private float top;
    private float downY;
    /**
     * Drag offset already applied to currentPosition; zero means no move has yet passed the touch
     * slop, and up or cancel resets it to zero.
     */
    private float currentY;
    private int touchSlop;
    private int dp2px_6;
    private VolumeProgressListener mVolumeProgressListener;

    public VolumeProgressView(Context context) {
        this(context,null);
    }

    public VolumeProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VolumeProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        defultColor = getResources().getColor(R.color.c_4a4a4a);
        currentColor = getResources().getColor(R.color.c_19bcfc);
        dp2px_2 = DensityUtils.dp2px(getContext(), 2);
        dp2px_12 = DensityUtils.dp2px(getContext(), 12);
        dp2px_6 = DensityUtils.dp2px(getContext(), 6);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(dp2px_2);
        mPaint.setStyle(Paint.Style.FILL);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.left = getMeasuredWidth()/2;
        //当前圆点的位置
        if (currentPosition == -1) {
            // Runs only while currentPosition still holds the -1 sentinel, so later layouts keep a
            // dragged position. With 1px per dp, height 212 and progress 25 of 100, this gives 200
            // * 0.75 + 6 = 156.
            currentPosition = (1f * (getMeasuredHeight() - dp2px_12)) * (1f - currentProgress/durtion) + dp2px_6;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        mPaint.setColor(defultColor);
        // The filled part is drawn over the full track, from the knob down to the bottom, so it
        // grows as the knob rises.
        canvas.drawLine(measuredWidth / 2, 0, measuredWidth/2, measuredHeight, mPaint);
        mPaint.setColor(currentColor);
        canvas.drawLine(measuredWidth / 2, currentPosition, measuredWidth/2, measuredHeight, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(measuredWidth / 2, currentPosition, dp2px_6, mPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every press, even one that misses the knob, keeps the parent from intercepting
                // the gesture until up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Returning false here means the view receives no further events of this gesture.
                if (!isDownDot(event.getX(), downY)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                float v = moveY - downY;
                // Only the change since the last applied offset is added. With downY 100 and a
                // slop below 30, a first move to 130 adds 30 and a next move to 135 adds 5.
                if (currentY != 0 || Math.abs(v - currentY) > touchSlop) {
                    currentPosition += v - currentY;
                    currentY = v;
                    if (currentPosition < dp2px_6) {
                        currentPosition = dp2px_6;
                    } else if (currentPosition > getMeasuredHeight() - dp2px_6) {
                        currentPosition = getMeasuredHeight() - dp2px_6;
                    }
                    if (mVolumeProgressListener != null) {
                        mVolumeProgressListener.onCurrentProgress(getVolume());
                    }
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentY = 0;
                break;
        }
        return true;
    }

    /**
     * 获取音量
     * @return
     */
    public float getVolume() {
        // A position of 6dp gives 4 and a position of the height minus 6dp gives 0. With height
        // 212 and 1px per dp, position 156 gives (1 - 150/200) * 4 = 1.0.
        return (1f - (currentPosition - dp2px_6) * 1f / (getMeasuredHeight() - dp2px_12)) * 4f;
    }

    /**
     * 是否点在了圆点上
     * @param downX
     * @param downY
     * @return
     */
    public boolean isDownDot(float downX, float downY) {
        // The hit box reaches 12dp on each side of the knob centre, which is twice the knob
        // radius.
        return (downX > left - dp2px_12 && downX < left + dp2px_12)
                && (downY > currentPosition - dp2px_12) && downY < currentPosition + dp2px_12;
    }

    /**
     * Doesn't recompute currentPosition or redraw, so set it before setProgress.
     */
    public void setDurtion(float durtion) {
        this.durtion = durtion;
    }

    public void setProgress(float currentProgress) {
        this.currentProgress = currentProgress;
        int measuredHeight = getMeasuredHeight();
        // Before measuring, only currentProgress is kept; onLayout converts it later.
        if (measuredHeight == 0) {
            return;
        }
        //当前圆点的位置
        currentPosition = (1f * (measuredHeight - dp2px_12)) * (1f - currentProgress/durtion) + dp2px_6;
        postInvalidate();
    }

    /**
     * Inverse of the setProgress mapping, giving 0 at the bottom and durtion at the top.
     */
    public float getCurrentProgress() {
        //由圆点位置换算当前进度
       return (1f - (currentPosition - dp2px_6) / (1f * (getMeasuredHeight() - dp2px_12))) * durtion;
    }

    public void setVolumeProgressListener(VolumeProgressListener mVolumeProgressListener) {
        this.mVolumeProgressListener = mVolumeProgressListener;
    }

    public interface VolumeProgressListener{
        /**
         * 返回当前的音量
         * @param currentProgress
         */
        void onCurrentProgress(float currentProgress);
    }
}
