/*
 * Horizontal slider that draws a thin track, a filled part and a round thumb, and maps the thumb's
 * x position linearly to a value. The thumb's centre moves between 9dp and width minus 9dp. That
 * range maps to minValue through minValue plus durtion. setCurrentValue turns a value into a
 * position, and getValueByPosition turns a position back into a value. Dragging starts only from
 * near the thumb. Each move reports the value through onParamsProgressListener, each redraw
 * reports it through onMoveParamsProgressListener, and onActionUp fires once per completed drag.
 */
package library.mv.com.mscamre;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

import library.mv.com.mssdklibrary.R;

public class OperationPragressView extends View {

    /**
     * 画笔
     */
    private Paint mPaint;
    private float downX;
    private boolean isCoverDot;
    private float currentPosition;
    private int TouchSlop;
    private RectF rectF;
    private IProgressListener mIProgressListener;
    private boolean isMove;
    private int dp2px_9;
    private int roundColor;
    private int c_B2ffffff;
    private int c_19bcfc;
    private int dp2px_1;
    private int dp2px_2;
    /**
     * Width of the value range, not its upper bound; the maximum value is minValue plus durtion.
     */
    private float durtion = 100;
    private int dp2px_10;
    private int type;
    private float minValue = 0;
    private boolean focusable = true;

    public float getDurtion() {
        return durtion;
    }

    private IParamsProgressListener mIParamsProgressListener;

    public OperationPragressView(Context context) {
        this(context, null);
    }

    public OperationPragressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationPragressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init( );
    }

    private void init( ) {
        mPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
        dp2px_1 =DensityUtils.dp2px(getContext(),1.0f);
        dp2px_2 =DensityUtils.dp2px(getContext(),2.0f);
        dp2px_9 =DensityUtils.dp2px(getContext(),9.0f);
        dp2px_10 =DensityUtils.dp2px(getContext(),10.0f);
        roundColor = getResources().getColor(R.color.c_4b8af3);
        c_B2ffffff = getResources().getColor(R.color.c_80FFFFFF);
        c_19bcfc = getResources().getColor(R.color.c_4b8af3);
        TouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        rectF =new RectF();
        // Starts at the left end of the travel range, which stands for minValue.
        currentPosition =dp2px_9;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画进度条
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(c_B2ffffff);
        rectF.left = 0;
        // Track is 2dp tall and centred vertically across the whole width; the filled part reuses
        // this rect with its right edge moved to the thumb.
        rectF.top =getHeight()/2 - dp2px_1;
        rectF.right =getWidth();
        rectF.bottom =getHeight()/2 + dp2px_1;

        canvas.drawRoundRect(rectF,dp2px_2,dp2px_2,mPaint);

        //画选中进度条
        rectF.right =currentPosition;
        mPaint.setColor(c_19bcfc);
        canvas.drawRoundRect(rectF,dp2px_2,dp2px_2,mPaint);

        //画中间的小圆
        mPaint.setColor(c_19bcfc);
        // Thumb radius equals the 9dp inset, so at either end the circle just touches the view
        // edge.
        canvas.drawCircle(currentPosition,getHeight()/2,dp2px_9,mPaint);

        // Fires on every redraw, so listeners also hear about changes made by setCurrentValue and
        // not only by dragging.
        if (mIParamsProgressListener != null) {
            mIParamsProgressListener.onMoveParamsProgressListener(getValueByPosition(), type);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from taking the gesture once it starts, e.g. a scrolling
                // container, and hands control back on up or cancel.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * 设置总时长
     *
     * @param byDurtion
     */
    public void setDurtion(float byDurtion) {
        this.durtion = byDurtion;

    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;

    }

    /**
     * 设置当前存储的值
     *
     * @param value
     */
    public void setCurrentValue(float value) {
        value -= minValue;
        // Depends on the current width, so it needs a measured view. Example: width 318px, 9dp
        // equal to 9px, durtion 100, min 0; value 50 gives 50*300/100+9 = 159.
        currentPosition=value * (getWidth() - dp2px_9 * 2) / durtion+dp2px_9 ;
        postInvalidate();
    }

    /**
     * 根据位置获取值
     *
     * @return
     */
    private float getValueByPosition() {
        // Inverse of setCurrentValue: position 159 in the example above gives (159-9)/300 = 0.5,
        // times 100 plus min, which is 50.
        return getValueByProgress() * durtion + minValue;
    }

    private float getValueByProgress() {
        return (currentPosition - dp2px_9) * 1.0f / (getWidth() - dp2px_9 * 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When turned off through setFocusable, touches fall through to the default View handling
        // and the thumb cannot be dragged.
        if (!focusable) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                isCoverDot = isCoverDot(downX, event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                // Moves smaller than the touch slop, measured from the down point, are ignored, so
                // a tap does not move the thumb.
                if (TouchSlop > Math.abs(moveX - downX)) {
                    break;
                }
                // Drags only if the finger went down near the thumb; the thumb then jumps to the
                // finger's x, clamped to the travel range.
                if (isCoverDot) {
                    isMove = true;
                    currentPosition=moveX;
                    if (currentPosition < dp2px_9) {
                        currentPosition = dp2px_9;
                    } else if (currentPosition > getWidth() - dp2px_9) {
                        currentPosition = getWidth() - dp2px_9;
                    }
                    postInvalidate();
                    if (mIParamsProgressListener != null) {
                        mIParamsProgressListener.onParamsProgressListener(getValueByPosition(), type);
                    }

                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isCoverDot = false;
                postInvalidate();
                // onActionUp fires only if the thumb was actually dragged during this gesture.
                if (isMove) {
                    if (mIProgressListener != null) {
                        mIProgressListener.onActionUp();
                    }
                }
                isMove = false;
                break;
        }
        // Always claims the event so that move and up events keep arriving after the down.
        return true;
    }

    private boolean isCoverDot(float x, float y) {
        // Checks only x, allowing 20dp on each side of the thumb centre; the vertical position is
        // not tested.
        return x > currentPosition -dp2px_10 *2 && x <currentPosition +dp2px_10 *  2;
    }


    public interface IProgressListener {
        /**
         * 松开的回调
         */
        void onActionUp();
    }

    public void setIParamsProgressListener(IParamsProgressListener IParamsProgressListener, int type) {
        this.mIParamsProgressListener = IParamsProgressListener;
        this.type = type;
    }

    public interface IParamsProgressListener {
        /**
         * 一直移动的回调
         *
         * @param currentPosition
         */
        void onParamsProgressListener(float currentPosition, int type);

        void onMoveParamsProgressListener(float currentPosition, int type);

    }

    @Override
    public void setFocusable(boolean focusable) {
        // Also kept in a local flag, which onTouchEvent checks before handling any drag.
        this.focusable = focusable;
        super.setFocusable(focusable);
    }

    public void setIProgressListener(IProgressListener IProgressListener) {
        this.mIProgressListener = IProgressListener;
    }
}
