/*
 * Draws a track with eight speed stops (1/16X to 4X) and marks the selected stop with a large dot
 * that the user can drag to another stop. Each onDraw recomputes the x of every stop into list.
 * Touch handling reads list to hit-test the dot and to snap a released drag to the nearest stop,
 * so touches rely on a draw having happened. listStr and listNum are parallel lists indexed by
 * selectId. On release, the chosen factor goes to ISpeedVideoListener, unless a rightward drag
 * would bring cuttingTime divided by the factor under 400. In that case the previous stop is
 * restored.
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
import com.veltatix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SpeedVideoProgressView extends View {

    private Paint mPaint;
    private int dp2px_3;
    private int dp2px_1_5;
    private int dp2px_2;
    private int dp2px_6;
    private int dp2px_18;
    private int dp2px_24;
    private boolean isCoverDot;
    private int lineColor;
    private float coverDotPosition;
    private String text;
    private List<Float> list;
    private List<String> listStr;
    private List<Float> listNum;
    private boolean isMove;
    private ISpeedVideoListener mISpeedVideoListener;
    /**
     * Index 4 is the 1X entry. selectId_old keeps the previous index so a rejected drag can
     * revert.
     */
    private int selectId = 4;
    private int selectId_old = 4;
    /**
     * The duration check only applies when this is above 0, so the default -1 disables it.
     */
    private long cuttingTime = -1;

    public SpeedVideoProgressView(Context context) {
        this(context, null);
    }

    public SpeedVideoProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedVideoProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(DensityUtils.dp2px(getContext(), 11));
        dp2px_3 = DensityUtils.dp2px(getContext(), 3);
        dp2px_1_5 = DensityUtils.dp2px(getContext(), 1.5f);
        dp2px_2 = DensityUtils.dp2px(getContext(), 2);
        dp2px_6 = DensityUtils.dp2px(getContext(), 6);
        dp2px_18 = DensityUtils.dp2px(getContext(), 18);
        dp2px_24 = DensityUtils.dp2px(getContext(), 24);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        lineColor = Color.parseColor("#33FFFFFF");
        list = new ArrayList<>();
        listStr = new ArrayList<>();
        listNum = new ArrayList<>();
        listStr.add("1/16X");
        listStr.add("1/8X");
        listStr.add("1/4X");
        listStr.add("1/2X");
        listStr.add("1X");
        listStr.add("1.5X");
        listStr.add("2X");
        listStr.add("4X");
        listNum.add(0.0625f);
        listNum.add(0.125f);
        listNum.add(0.25f);
        listNum.add(0.5f);
        listNum.add(1f);
        listNum.add(1.5f);
        listNum.add(2f);
        listNum.add(4f);
        TouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        list.clear();
        text = "1/16X";
        float textWidth = getTextWidth(text);
        // The stops are spaced by the width of the widest label, "1/16X", so the end labels fit.
        // For example, with width 700 and a label width of 70, stops fall at 35, 125, …, 665,
        // seven gaps of 90.
        float startX = textWidth * 1.0f / 2;
        float simpleWidth = getWidth() - textWidth;
        float longWidth = simpleWidth * 1.0f / 7.0f;

        mPaint.setStrokeWidth(dp2px_3);
        mPaint.setColor(lineColor);
        canvas.drawLine(startX, dp2px_6, startX + simpleWidth, dp2px_6, mPaint);
        for (int i = 0; i < listStr.size(); i++) {
            String s = listStr.get(i);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(startX + dp2px_1_5, dp2px_6, dp2px_1_5, mPaint);
            //绘制选中圆点
            if (!isMove && selectId == i) {
                canvas.drawCircle(startX + dp2px_1_5, dp2px_6, dp2px_6, mPaint);
            } else if (isMove) {
                canvas.drawCircle(this.coverDotPosition, dp2px_6, dp2px_6, mPaint);
            }
            mPaint.setColor(lineColor);
            canvas.drawText(s, startX + dp2px_2, dp2px_24, mPaint);
            // This records the stop x without the 1.5dp dot offset. These values feed isCoverDot
            // and reInitSelectId.
            list.add(startX);
            startX += longWidth;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from intercepting while a finger is down, so a horizontal drag
                // is not taken over by a scrolling container. The request is released on UP or
                // CANCEL.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private float downX = 0;
    private int TouchSlop;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                isCoverDot = isCoverDot(downX, event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                // Movement within the system touch slop of downX is ignored, so a plain tap never
                // enters drag mode.
                if (TouchSlop > Math.abs(moveX - downX)) {
                    break;
                }
                // A drag starts only if DOWN landed on the selected dot. onSpeedViewMove fires on
                // every qualifying MOVE, not just the first.
                if (isCoverDot) {
                    isMove = true;
                    if (mISpeedVideoListener != null) {
                        mISpeedVideoListener.onSpeedViewMove();
                    }
                    if (isMove) {
                        coverDotPosition = event.getX();
                        postInvalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isCoverDot = false;
                if (isMove) {
                    reInitSelectId();
                    // A positive dValue means the finger ended right of where it started, toward
                    // the faster stops. Only then is the minimum-duration rule checked. For
                    // example, cuttingTime 1000 at 4X gives 250, under 400, so the choice reverts.
                    // At 2X it gives 500 and is accepted.
                    float dValue = event.getX() - downX;
                    if(dValue>0){
                        if (cuttingTime > 0 && (cuttingTime / listNum.get(selectId).floatValue()) < 400) {
                            ToastUtil.showToast("加速后视频时长不能小于0.5秒");
                            selectId = selectId_old;
                            postInvalidate();
                            isMove = false;
                            break;
                        }
                    }
                    if (mISpeedVideoListener != null) {
                        mISpeedVideoListener.onSpeedVideoListener(listNum.get(selectId));
                    }
                    postInvalidate();
                }
                isMove = false;
                break;
        }
        // Every event is consumed, including those that never start a drag.
        return true;
    }

    /**
     * A linear search for the stop nearest the released dot. Strict > keeps the lower index on a
     * tie. The old index is saved before it is overwritten.
     */
    private void reInitSelectId() {
        float min = Math.abs(coverDotPosition - list.get(0));
        selectId_old = selectId;
        selectId = 0;
        for (int i = 1; i < list.size(); i++) {
            if (min > Math.abs(coverDotPosition - list.get(i))) {
                min = Math.abs(coverDotPosition - list.get(i));
                selectId = i;
            }
        }
    }

    /**
     * y is not used. A hit is any x within 18dp either side of the selected stop, a 36dp window.
     */
    private boolean isCoverDot(float x, float y) {
        float xCoord = list.get(selectId);
        return x > (xCoord - dp2px_18) && x < (xCoord + dp2px_18);
    }


    private float getTextWidth(String text) {
        return mPaint.measureText(text);
    }

    public void setISpeedVideoListener(ISpeedVideoListener ISpeedVideoListener) {
        mISpeedVideoListener = ISpeedVideoListener;
    }

    public interface ISpeedVideoListener {
        void onSpeedVideoListener(float progress);

        void onSpeedViewMove();
    }

    /**
     * Matches by exact float equality against listNum. For example, 1.5f selects index 5, and an
     * unlisted value leaves the selection as it is but still redraws. Setting selectId_old too
     * makes this the stop a rejected drag returns to.
     */
    public void setSpeed(float speed) {
        for (int i = 0; i < listNum.size(); i++) {
            if (speed == listNum.get(i)) {
                selectId = i;
                selectId_old = i;
                break;
            }
        }
        postInvalidate();
    }

    public void setTime(long time) {
        cuttingTime = time;
    }
}
