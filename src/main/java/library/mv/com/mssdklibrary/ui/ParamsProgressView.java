/*
 * A horizontal slider view that draws a rounded track, a white thumb circle and a text label in a
 * strip of textWidth pixels to the right of the track. The thumb's x coordinate, currentPosition,
 * is the only stored position state. Progress and value are both computed from it: progress is the
 * thumb's offset from dp2px_6 divided by the usable track length, and value is progress times
 * durtion plus minValue. Dragging near the thumb moves it and reports the value to
 * IParamsProgressListener. Releasing after a real drag calls IProgressListener.onActionUp.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

import library.mv.com.mssdklibrary.R;

public class ParamsProgressView extends View {
    private Paint mPaint;
    /**
     * Span of values the track covers, used as value = progress * durtion + minValue; the defaults
     * 100 and 0 map the track to 0..100.
     */
    private float durtion = 100f;
    private float minValue = 0;
    private IParamsProgressListener mIParamsProgressListener;
    private int dp2px_1_5;
    private int dp2px_2;
    private int dp2px_6;
    private int dp2px_10;
    /**
     * Thumb centre x in pixels. Drags clamp it between dp2px_6 and getWidth() - textWidth -
     * dp2px_6, so the whole thumb circle stays over the track.
     */
    private float currentPosition;
    private int roundColor;
    private RectF rectF;
    private float downX;
    private int TouchSlop;
    private boolean isCoverDot;
    /**
     * 显示值的范围，-1表示未设置
     */
    private int wMaxValue = -1;
    /**
     * Once setValue stores a wMinValue other than -1, onDraw shows getValue() instead of a
     * percentage.
     */
    private int wMinValue = -1;
    private boolean isMove;
    private int type;
    private boolean focusable = true;
    /**
     * Pixels reserved at the right for the label; the track ends at getWidth() - textWidth.
     */
    private int textWidth = 70;
    /**
     * 为true时，setCurrentValue()会通知IParamsProgressListener。
     */
    public boolean notifyProgressListenerWhenSetNewValue = false;

    public float getDurtion() {
        return durtion;
    }

    public ParamsProgressView(Context context) {
        this(context, null);
    }

    public ParamsProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParamsProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dp2px_1_5 = DensityUtils.dp2px(getContext(), 1.5f);
        dp2px_2 = DensityUtils.dp2px(getContext(), 2f);
        dp2px_6 = DensityUtils.dp2px(getContext(), 6);
        dp2px_10 = DensityUtils.dp2px(getContext(), 10);
        roundColor = getResources().getColor(R.color.c_33FFFFFF);
        TouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        rectF = new RectF();
        // Places the thumb at the left end, which is progress 0.
        currentPosition = dp2px_6;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(roundColor);
        rectF.left = 0;
        // The track is centred vertically, dp2px_1_5 above and below the middle, so it is 3dp
        // tall.
        rectF.top = getHeight() / 2 - dp2px_1_5;
        rectF.right = getWidth() - textWidth;
        rectF.bottom = getHeight() / 2 + dp2px_1_5;
        canvas.drawRoundRect(rectF, dp2px_2, dp2px_2, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(currentPosition, getHeight() / 2, dp2px_6, mPaint);
        mPaint.setTextSize(DensityUtils.dp2px(getContext(), 8));
        mPaint.setTextAlign(Paint.Align.LEFT);
        String text = "";
        if (wMinValue != -1) {
            text = String.valueOf(getValue());
        } else {
            // The int cast truncates, so a progress of 0.456 shows as "45%".
            text = (int) (getValueByProgress() * 100) + "%";

        }
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // The baseline sits half the text height below the centre line, so the label is roughly
        // centred on the track.
        canvas.drawText(text, rectF.right + 10, getHeight() / 2 + bounds.height() / 2, mPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // 当手指按下的时候
                // 请求父类及祖宗父类不要拦截此事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // 当手指抬起或事件取消的时候
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setDurtion(float value) {
        durtion = value;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    /**
     * 根据传进来的value来设置当前滑条的位置
     */
    public void setCurrentValue(float value) {
        // The inverse of getValueByPosition. With width 370, textWidth 70 and dp2px_6 of 18, the
        // usable length is 264. A value of 50 with minValue 0 and durtion 100 gives 50*264/100+18
        // = 150. Unlike a drag, this result is not clamped, and before layout getWidth() is 0.
        currentPosition = ((value - minValue) * ((getWidth() - textWidth) - dp2px_6 * 2)) / durtion + dp2px_6;
        if(notifyProgressListenerWhenSetNewValue){
            // The value is re-derived from the new position and sent with the stored type.
            mIParamsProgressListener.onParamsProgressListener(getValueByPosition(), type);
        }
        postInvalidate();
    }

    /**
     * 根据当前滑条的位置来确定value的值
     */
    private float getValueByPosition() {
        return getValueByProgress() * durtion + minValue;
    }


    /**
     * 根据当前滑条游标的位置,将其位置百分比返回
     */
    private float getValueByProgress() {
        // With the numbers above, a position of 150 gives (150-18)/264 = 0.5.
        return (currentPosition - dp2px_6) / ((getWidth() - textWidth) - dp2px_6 * 2);
    }

    /**
     * 返回文字显示的数值（按范围换算后除以3）
     */
    private int getValue() {
        float valueByProgress = getValueByProgress();
        // The cast applies before the division, so the result uses integer division. For example,
        // wMin 0, wMax 300 and progress 0.5 give 150, and 150/3 = 50.
        return (int) (valueByProgress * (wMaxValue - wMinValue) + wMinValue) / 3;
    }

    /**
     * 设置右侧显示值的最大最小值
     */
    public void setValue(int minValue, int maxValue) {
        wMinValue = minValue;
        wMaxValue = maxValue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After setFocusable(false), touches go to the default View handling and the thumb cannot
        // be dragged.
        if (!focusable) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // A press grabs the thumb only if x is within 2*dp2px_10 of its centre; y is
                // ignored.
                isCoverDot = isCoverDot(downX, event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                // Moves closer than the touch slop to the press point are consumed without moving
                // the thumb. Once a move gets past the slop, every later move applies.
                if (TouchSlop > Math.abs(moveX - downX)) {
                    return true;
                }
                if (isCoverDot) {
                    isMove = true;
                    currentPosition = moveX;
                    // Clamps the thumb so it stays within the track ends.
                    if (currentPosition < dp2px_6) currentPosition = dp2px_6;
                    else if (currentPosition > getWidth() - textWidth - dp2px_6) currentPosition = getWidth() - textWidth - dp2px_6;
                    postInvalidate();
                    if (mIParamsProgressListener != null) {
                        mIParamsProgressListener.onParamsProgressListener(getValueByPosition(), type);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isCoverDot = false;
                postInvalidate();
                // onActionUp fires only if the thumb actually moved, so a tap does not trigger it.
                if(isMove && mIProgressListener != null){
                    mIProgressListener.onActionUp();
                }
                isMove = false;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view, even when the press
        // missed the thumb.
        return true;
    }
    private boolean isCoverDot(float x, float y) {
        return x > currentPosition - dp2px_10 * 2&& x < currentPosition + dp2px_10 * 2;
    }

    /**
     * The type is passed back in every callback, which lets one listener tell several sliders
     * apart.
     */
    public void setIParamsProgressListener(IParamsProgressListener mIParamsProgressListener, int type) {
        this.mIParamsProgressListener = mIParamsProgressListener;
        this.type = type;
    }

    @Override
    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
        super.setFocusable(focusable);
    }

    public void setIProgressListener(IProgressListener listener){
        mIProgressListener = listener;
    }

    private IProgressListener mIProgressListener;
    public interface IProgressListener {
        void onActionUp();
    }

    public interface IParamsProgressListener {
        void onParamsProgressListener(float value, int type);
    }
}
