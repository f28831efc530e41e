/*
 * Shows a horizontal slider for choosing a time between minTime and maxTime, drawn as a thin
 * track, a filled part up to the knob, and a white round knob. getXByTime turns the current time
 * into a knob position for drawing and hit testing. getTimeByX turns a finger position back into a
 * time that snaps to 0.5 steps. A drag moves the knob only if it starts near the knob, and the
 * listener gets the new time on every accepted move and again when the finger lifts.
 */
package library.mv.com.mssdklibrary.ui;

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

import com.veltatix.baselibrary.core.Utils.DensityUtils;

import library.mv.com.mssdklibrary.R;

public class ImageTimeLongProgressView extends View {
    private Paint mPaint;
    /**
     * The range runs from 0.5 to 15. currentTime starts at 4, and setTime writes it without
     * clamping it into this range.
     */
    private float minTime = DEFUALTLEN;
    private float maxTime = 15f;
    private float currentTime = 4f;
    private static final float DEFUALTLEN = 0.5f;
    private RectF rectF;
    private int dp2px_1_5;
    private int dp2px_2;
    private int dp2px_6;
    private int dp2px_10;
    private int currentColor;
    private int roundColor;
    private boolean isCoverDot;
    private boolean isMove;
    private OnImageTimeLongListener mOnImageTimeLongListener;
    private float currentX;
    /**
     * A finger must move more than this many pixels from downX before a move changes the time.
     */
    private int TouchSlop;
    public ImageTimeLongProgressView(Context context) {
        this(context, null);
    }

    public ImageTimeLongProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTimeLongProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The usable width is the view width minus 12dp. x is clamped to it, mapped linearly onto the
     * range, and then snapped to a 0.5 step, rounding up only when the tenths remainder is 4. For
     * example, 4.37 becomes 43, which gives 4.0, and 4.44 becomes 44, which gives 4.5.
     */
    private float getTimeByX(float x) {
        if (x > getWidth() - dp2px_6 * 2) {
            x = getWidth() - dp2px_6 * 2;
        }
        if (x < 0) {
            x = 0;
        }
        float time = (maxTime - minTime) * (x) / (getWidth() - dp2px_6 * 2) + minTime;
        int timeInt = (int) (time * 10);
        int steps = timeInt / 5;
        int remainder = timeInt % 5;
        int sunTime = steps * 5;
        if (remainder > 3) {
            sunTime += 5;
        }
        return sunTime * 1f / 10f;
    }

    /**
     * This is the inverse of getTimeByX, shifted right by 6dp so the 6dp-radius knob stays inside
     * the view: minTime maps to 6dp and maxTime maps to width minus 6dp.
     */
    private float getXByTime(float time) {
        float temp = (time - minTime);
        return temp * (getWidth() - dp2px_6 * 2) / (maxTime - minTime) + dp2px_6;
    }

    public void setTime(float time) {
        currentTime = time;
        // postInvalidate lets callers set the time from a thread other than the UI thread.
        postInvalidate();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        dp2px_1_5 = DensityUtils.dp2px(getContext(), 1.5f);
        dp2px_2 = DensityUtils.dp2px(getContext(), 2);
        dp2px_6 = DensityUtils.dp2px(getContext(), 6);
        dp2px_10 = DensityUtils.dp2px(getContext(), 10);
        currentColor = getResources().getColor(R.color.c_19bcfc);
        roundColor = getResources().getColor(R.color.c_33FFFFFF);
        TouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        rectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(roundColor);

        // The background track spans the full width and is 3dp tall, centred vertically.
        rectF.left = 0;
        rectF.top = getHeight() / 2 - dp2px_1_5;
        rectF.right = getWidth();
        rectF.bottom = getHeight() / 2 + dp2px_1_5;
        canvas.drawRoundRect(rectF, dp2px_2, dp2px_2, mPaint);

        //绘制已有占比
        mPaint.setColor(currentColor);
        // Only the right edge changes for the filled part, and the same right edge becomes the
        // knob's centre below.
        rectF.right = getXByTime(currentTime);
        canvas.drawRoundRect(rectF, dp2px_2, dp2px_2, mPaint);

        //绘制滑块
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(rectF.right, getHeight() / 2, dp2px_6, mPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On DOWN, the parent is asked not to intercept, so a scrolling container cannot
                // take the drag away. On UP or CANCEL, this is released.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Only x counts in the hit test, so a press anywhere in the view's height near the
                // knob starts a drag.
                isCoverDot = isCoverDot(downX, event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isCoverDot = false;
                if (isMove) {
                    if (mOnImageTimeLongListener != null) {
                        // The listener hears the final time again at release, but only if the knob
                        // actually moved.
                        mOnImageTimeLongListener.OnImageTimeLongListener(currentTime);
                    }
                    postInvalidate();
                }
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                // A move is ignored while it is inside the touch slop or if the press did not
                // start on the knob.
                if (TouchSlop > Math.abs(x - downX) || !isCoverDot) {
                    return true;
                }
                isMove = true;
                currentTime = getTimeByX(event.getX());
                // downX is reset to the snapped knob position, so the next change again needs a
                // slop-sized move from there.
                downX = getXByTime(currentTime);
                postInvalidate();
                if (mOnImageTimeLongListener != null) {
                    mOnImageTimeLongListener.OnImageTimeLongListener(currentTime);
                }
                break;
            default:
                break;
        }
        // Returning true on every path keeps this view receiving the rest of the gesture.
        return true;
    }

    //手指按下时的X坐标
    private float downX;

    //是否手指在滑块上
    private boolean isCoverDot(float x, float y) {
        // The hit area is 20dp on either side of the knob centre, which is wider than the 6dp
        // knob.
        float dotX = getXByTime(currentTime);
        if (x > dotX - dp2px_10 * 2 && x < dotX + dp2px_10 * 2) {
            return true;
        }
        return false;
    }


    /**
     * This is called with the snapped time during a drag and once more when it ends.
     */
    public interface OnImageTimeLongListener {
        void OnImageTimeLongListener(float time);
    }


    public void setOnImageTimeLongListener(OnImageTimeLongListener mOnImageTimeLongListener) {
        this.mOnImageTimeLongListener = mOnImageTimeLongListener;
    }
}
