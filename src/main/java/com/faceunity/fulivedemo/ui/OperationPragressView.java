/*
 * Draws a horizontal slider: a 2 dp track across the full width, a coloured part up to a white
 * thumb of 9 dp radius, with the thumb's x position mapped linearly to a value from minValue to
 * minValue plus durtion. Values set from code become a position through setCurrentValue, which
 * waits until the view has a width. Drags move the position, and getValueByPosition turns it back
 * into a value. The params listener hears the value on every drag move and on every redraw, and
 * the progress listener is called once when a drag ends. While a finger is down the parent is told
 * not to intercept, so a scrolling container cannot take over the drag.
 */
package com.faceunity.fulivedemo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.faceunity.fulivedemo.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;

/**
 * des:美颜高级模式下的进度
 */
public class OperationPragressView extends View {
    private int roundColor;
    private Paint mPaint;
    private int dp2px_1;
    private int dp2px_2;
    private int dp2px_9;
    private int dp2px_10;

    private RectF rectF;
    /**
     * Thumb centre in px, kept by dragging between dp2px_9 and width minus dp2px_9 so the circle
     * stays inside the view; it starts at dp2px_9, the minValue end.
     */
    private float currentPosition;
    /**
     * Whether the last down landed near the thumb; drags move the thumb only when this is set.
     */
    private boolean isCoverDot;
    private int c_B2ffffff;
    private int c_19bcfc;
    private float downX;
    private int TouchSlop;
    /**
     * Set once a move has passed the slop, so onActionUp is reported only for real drags.
     */
    private boolean isMove;
    /**
     * Tag passed back unchanged to the params listener so one listener can tell several sliders
     * apart.
     */
    private int type;

    private IParamsProgressListener mIParamsProgressListener;
    private IProgressListener mIProgressListener;
    /*默认可滑动*/
    private boolean focusable = true;
    /*进度总值*/
    private float durtion = 100f;

    /*最小值*/
    private float minValue = 0f;

    /*尚未布局时设置的值, 在尺寸确定后应用*/
    private float pendingValue;
    private boolean hasPendingValue;

    public float getDurtion() {
        return durtion;
    }

    public OperationPragressView(Context context) {
        this(context, null);
    }

    public OperationPragressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationPragressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dp2px_1 = DensityUtils.dp2px(getContext(), 1);
        dp2px_2 = DensityUtils.dp2px(getContext(), 2);
        dp2px_9 = DensityUtils.dp2px(getContext(), 9);
        dp2px_10 = DensityUtils.dp2px(getContext(), 10);
        roundColor = getResources().getColor(R.color.white);
        c_B2ffffff = getResources().getColor(R.color.c_B2ffffff);
        c_19bcfc = getResources().getColor(R.color.c_19bcfc);
        TouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        rectF = new RectF();
        currentPosition = dp2px_9;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(c_B2ffffff);
        rectF.left = 0;
        rectF.top = getHeight() / 2 - dp2px_1;
        rectF.right = getWidth();
        rectF.bottom = getHeight() / 2 + dp2px_1;
        // Background track first, then the same rect cut off at the thumb and filled in the accent
        // colour, so the coloured part always ends under the thumb.
        canvas.drawRoundRect(rectF, dp2px_2, dp2px_2, mPaint);
        rectF.right = currentPosition;
        mPaint.setColor(c_19bcfc);
        canvas.drawRoundRect(rectF, dp2px_2, dp2px_2, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(currentPosition, getHeight() / 2, dp2px_9, mPaint);

        // Runs on every redraw, including those triggered by setCurrentValue, so this listener
        // also hears values set from code, not only drags.
        if (mIParamsProgressListener != null) {
            mIParamsProgressListener.onMoveParamsProgressListener(getValueByPosition(), type);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // From down until up or cancel, ancestors may not intercept, so a parent scroll
                // view cannot steal a horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);

    }

    public void setDurtion(float durtion) {
        this.durtion = durtion;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setCurrentValue(float currentValue) {
        if (getWidth() == 0) {
            pendingValue = currentValue;
            hasPendingValue = true;
            return;
        }
        hasPendingValue = false;
        // The usable track is the width minus one thumb radius at each end. This needs a measured
        // width, so a value set before layout waits for onSizeChanged.
        currentPosition = getWidth() - dp2px_9 * 2;
        // E.g. a width of 300 px, dp2px_9 of 27 px, minValue 0, durtion 100 and a value of 50 give
        // 50 * 246 / 100 + 27 = 150. Values outside the range are not clamped and place the thumb
        // beyond the track ends.
        currentPosition = (currentValue - minValue) * (currentPosition) / durtion + dp2px_9;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Applies a value that setCurrentValue stored while the width was still 0.
        if (hasPendingValue && w > 0) {
            setCurrentValue(pendingValue);
        }
    }

    /**
     * 拿到当前的实际值
     */
    private float getValueByPosition() {
        // Inverse of setCurrentValue: with the numbers above, (150 - 27) / 246 = 0.5, then 100 *
        // 0.5 + 0 = 50.
        float valueByProgress = getValueByProgress();
        float v = durtion * valueByProgress;
        return v + minValue;
    }


    /**
     * Fraction of the track covered, from 0 to 1, measured from the left end inset by one thumb
     * radius.
     */
    private float getValueByProgress() {
        int pd = getWidth() - dp2px_9 * 2;
        return (currentPosition - dp2px_9) * 1.0f / pd;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (focusable) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    isCoverDot = isCoverDot(downX, event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getX();
                    // A move is ignored until the finger is more than touchSlop from the down x,
                    // measured from the down point each time, and is always ignored when the down
                    // missed the thumb.
                    if (TouchSlop > Math.abs(x - downX)||  !isCoverDot) {
                        break;
                    }
                    isMove = true;
                    // The thumb centre jumps to the finger's x and is then clamped so its circle
                    // stays inside the view.
                    currentPosition = x;
                    if (currentPosition < dp2px_9) {
                        currentPosition = dp2px_9;
                    } else if (currentPosition > getWidth() - dp2px_9) {
                        currentPosition = getWidth() - dp2px_9;
                    }
                    postInvalidate();

                    if (mIParamsProgressListener != null) {
                        mIParamsProgressListener.onParamsProgressListener(getValueByPosition(), type);
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isCoverDot = false;
                    postInvalidate();
                    // Cancel is handled like up, so a drag interrupted by the system still reports
                    // onActionUp.
                    if (isMove && mIProgressListener!=null){
                        mIProgressListener.onActionUp();
                    }
                    isMove = false;
                    break;
            }
            // Returning true while enabled keeps this view receiving the rest of the gesture even
            // when the down missed the thumb.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 按下的横坐标是否落在圆点附近
     */
    private boolean isCoverDot(float x, float y) {
        // The hit window is 20 dp either side of the thumb centre, e.g. 60 px each way at 3 px per
        // dp; y is not checked.
        return x > currentPosition - 2 * dp2px_10 && x < currentPosition + 2 * dp2px_10;
    }

    public void setIParamsProgressListener(IParamsProgressListener IParamsProgressListener,int type) {
        mIParamsProgressListener = IParamsProgressListener;
        this.type = type;
    }

    /**
     * Besides setting the platform flag, this gates dragging: when false, touches go to View's
     * default handling.
     */
    @Override
    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
        super.setFocusable(focusable);
    }

    public void setIProgressListener(IProgressListener IProgressListener) {
        mIProgressListener = IProgressListener;
    }

    public interface IParamsProgressListener {
        void onParamsProgressListener(float value, int type) ;

        void onMoveParamsProgressListener(float value, int type);
    }

    public interface IProgressListener {
        void onActionUp();
    }
}
