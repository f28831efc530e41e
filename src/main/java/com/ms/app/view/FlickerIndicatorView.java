/*
 * Draws a rounded light track that fills the view, with a darker rounded thumb on it whose left
 * edge is set from a fraction of a track length. durtion, the track length in pixels (32 dp after
 * init), and the thumb width (26 dp after init) feed setCurrentValue, which keeps the thumb
 * between 0 and durtion minus its width and requests a redraw. The view handles no touches itself,
 * but a down event stops the parent from intercepting, and an up or cancel lifts that again.
 */
package com.ms.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;

public class FlickerIndicatorView extends View {
    private Paint mPaint, mPaint2;
    private int dp2px_2;
    private int dp2px_26;
    private int dp2px_32;

    private int roundColor;  //滑块的颜色
    private int lineColor;

    /**
     * Track length in pixels used to place and size the thumb; init replaces this default with 32
     * dp.
     */
    private float durtion = 100;//总长度
    private float minValue = 0;

    private RectF rectF;
    private RectF rectN;
    private float rectNWidth ;
    private int TouchSlop;
    private float downX;

    /**
     * 文字高亮位置
     */
    private int wMinValue = -1;
    private int wMaxValue = -1;

    /**
     * 当前位置
     */
    private float currentPosition;

    /**
     * 指示条还是时间文字
     */
    private int type;

    private boolean isMove;


    /**
     * 是否是覆盖点
     */
    private boolean isCoverDot;
    /**
     *是否可以获取焦点
     */
    private boolean focusable = true;

    public FlickerIndicatorView(Context context) {
        this(context, null);
    }

    public FlickerIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlickerIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public float getDurtion() {
        return durtion;
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        dp2px_2 = DensityUtils.dp2px(getContext(), 2.0f);
        dp2px_26 = DensityUtils.dp2px(getContext(), 26.0f);
        dp2px_32 = DensityUtils.dp2px(getContext(), 32f);
        lineColor = getResources().getColor(R.color.c_cdcdcd);
        roundColor = getResources().getColor(R.color.c_333333);
        TouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        rectF = new RectF();
        rectN = new RectF();
        currentPosition = 0;//设置初始进度
        // setCurrentValue and setRectNWidth scale by durtion, while onDraw stretches the track
        // over getWidth, so the thumb lines up with the track when durtion equals the view's
        // width.
        durtion = dp2px_32;
        rectNWidth = dp2px_26;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(lineColor);
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = getWidth();
        rectF.bottom = getHeight();
        // The track covers the whole view, with corners of 2 dp radius.
        canvas.drawRoundRect(rectF, dp2px_2, dp2px_2, mPaint);

        mPaint2.setColor(roundColor);
        mPaint2.setStyle(Paint.Style.FILL);
        // The thumb spans currentPosition to currentPosition plus rectNWidth at full height, with
        // the same 2 dp corners.
        rectN.left = currentPosition;
        rectN.top = 0;
        rectN.right = currentPosition + rectNWidth;
        rectN.bottom = getHeight();
        canvas.drawRoundRect(rectN, dp2px_2, dp2px_2, mPaint2);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // On down the parent is told not to intercept, so a scrolling container doesn't
                // take the gesture; up and cancel release that.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //不处理触摸事件
        return false;
    }


    public void setDurtion(float durtion) {
        this.durtion = durtion;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    /**
     * 设置单个面板的的宽（滑块的宽）
     *
     * @param rectNWidth 滑块宽度占总长度的比值
     */
    public void setRectNWidth(float rectNWidth) {
        // Takes a fraction of durtion, e.g. 0.25 with durtion 320 gives an 80 px thumb; it reads
        // durtion at call time, so setDurtion must run first for a new length to count.
        this.rectNWidth = rectNWidth * durtion;
    }

    /**
     * 设置当前位置的比值
     *
     * @param currentPercent 当前的比值
     */
    public void setCurrentValue(float currentPercent) {
        // Position is percent times durtion, kept within 0 and durtion - rectNWidth, e.g. durtion
        // 320, thumb 80 and percent 0.9 give 288, cut to 240. The end limit is applied first, so a
        // thumb wider than durtion ends up at 0.
        float start = 0;
        float end = durtion - rectNWidth;
        currentPosition = durtion * currentPercent;
        if (currentPosition > end) {
            currentPosition = end;
        }
        if (currentPosition < start) {
            currentPosition = start;
        }
        // postInvalidate allows this to be called from a thread other than the UI thread.
        postInvalidate();
    }


    /**
     * 设置文字高亮范围
     */
    public void setValue(int wMinValue, int wMaxValue) {
        this.wMinValue = wMinValue;
        this.wMaxValue = wMaxValue;
    }

    @Override
    public void setFocusable(boolean focusable) {
        // The flag is kept in this class and also passed on to View.
        this.focusable = focusable;
        super.setFocusable(focusable);
    }

}
