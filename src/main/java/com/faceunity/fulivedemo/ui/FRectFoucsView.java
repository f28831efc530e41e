/*
 * Draws a rectangular focus frame with a short tick pointing inward from the middle of each side,
 * shrunk about its centre by a scale that an animator drives, and reads touches on the same view.
 * One finger moving past a large slop reports a single swipe direction per gesture to an
 * OnViewTouchListener. Two fingers report the ratio of their current spacing to their spacing when
 * the extra finger landed, sent to an OnViewZoomListener. Both listeners come from one setter. The
 * counters and flags reset on ACTION_DOWN are what later move and up events read, so each gesture
 * must start with a down for them to be right.
 */
package com.faceunity.fulivedemo.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

/**
 * 矩形的聚焦框
 */
public class FRectFoucsView extends View {

    private Paint paint;
    private Paint clearPaint;
    private ValueAnimator animator;
    private static final int ANIM_MILS = 600;
    /**
     * Zero until the animator first updates it, and onDraw draws nothing while it is zero; after
     * that it stays between 0.2 and 0.5.
     */
    private float scale; //缩放大小
    /**
     * Set once a swipe has been reported; it blocks pinch zoom for the rest of the gesture and
     * makes ACTION_UP return true without the default handling.
     */
    private boolean isMove; //是否滑动（此时则禁止翻页）

    /*设置画笔颜色*/
    private int paintColor = Color.WHITE;

    private int paintCompleteColor = Color.GREEN;

    /*设置画笔粗细*/
    private float paintWidth = 6;

    private OnViewZoomListener zoomListener;

    private OnViewTouchListener mOnViewTouchListener;

    /**
     * Count of fingers currently down: incremented on each down and pointer down, decremented on
     * pointer up, reset to 0 on up and cancel; a value of 2 or more enables pinch zoom.
     */
    private int mode = 0;//用于标记模式

    /**
     * Spacing of the first two pointers when the last extra finger went down; every pinch ratio is
     * taken against it, not against the previous move.
     */
    private float oldDist = 1f;

    private boolean isCancle;//当设置为true的时候，滑动屏幕的时候此view相应，否则此view不影响滑动屏幕

    /**
     * Cleared after the first reported swipe so one gesture fires at most one direction callback;
     * re-armed on each ACTION_DOWN.
     */
    private boolean isController;//是否能够滑动

    /**
     * With a platform scaled slop of 8 px, for example, this is 40 px along the dominant axis.
     */
    private int touchSlop;//为满足滑动设定的宽度，值越大则当手指滑动超过越多的时候才会判断滑动（该值越小越敏感）

    private float downX;//按下的x坐标

    private float downY;//按下的y坐标

    private float moveX;//移动的x坐标

    private float moveY;//移动y坐标

    /**
     * Stays set after the extra finger lifts and is cleared only on up or cancel, so the remaining
     * finger cannot swipe and the final up is consumed.
     */
    private boolean isMorePointer;//是否是多点抬起

    /**
     * Reset only on ACTION_DOWN; once a pinch move has run, the remaining finger cannot start a
     * swipe in that gesture.
     */
    private boolean isTwoMore;//是否是双指缩放

    private float rotation;//录制的时候旋转的角度




    public FRectFoucsView(Context context) {
        super(context);
        init();
    }

    public FRectFoucsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FRectFoucsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Keeps the angle in a field only, without calling View.setRotation, so the view itself is not
     * rotated.
     */
    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    private void init() {
        paint = new Paint();
        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paintWidth);

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Runs from 0.5 to 0.2 over 600 ms, then repeats three times with the direction reversed
        // each time: 0.5→0.2→0.5→0.2→0.5, four passes or 2400 ms in all, ending back at 0.5.
        animator = ValueAnimator.ofFloat(0.5f, 0.2f);
        animator.setDuration(ANIM_MILS);
        animator.setRepeatCount(3);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //动画属性缩放，用于周期变小
                scale = (float) animation.getAnimatedValue();
                // postInvalidate can be called from any thread, and each call schedules one redraw
                // with the new scale.
                postInvalidate();
            }
        });
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop()*5;
        dp2px = DensityUtils.dp2px(getContext(),123);
    }

    private int focusSize = 120;
    /**
     * Tick length of 30 px, fixed from focusSize when the field is initialised; changing focusSize
     * later does not change it.
     */
    private int lineSize = focusSize / 4;

    /**
     * Frame bounds; onDraw strokes whatever this holds and uses its centre as the scaling pivot.
     */
    private RectF rectF = new RectF();
    private int dp2px;


    public void setCancle(boolean cancle) {
        isCancle = cancle;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        // With this flag set, every event goes to View's default handling and no swipe or zoom is
        // reported.
        if (isCancle){
            result =  super.onTouchEvent(event);
        }else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    mode++;//按下一次需要自增
                    isController = true;
                    isTwoMore = false;
                    isMove = false;
                    result = super.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_UP:
                    mode = 0;
                    // After a multi-finger or swiped gesture the up is consumed here, so View's
                    // default up handling, which can fire a click, is skipped; the flags are
                    // cleared for the next gesture.
                    if (isMorePointer || isMove) {
                        isMorePointer = false;
                        isMove = false;
                        result = true;
                        break;
                    }
                    result = super.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mode--;//双指拿起后自减
                    result = super.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    //多点触控的时候
                    isMorePointer = true;
                    if (zoomListener != null) {
                        zoomListener.handlerDown();
                    }
                    // Spacing at the moment the extra finger lands; each later move divides by it,
                    // e.g. 200 px here and 300 px on a move gives a zoom factor of 1.5.
                    oldDist = spacing(event);
                    mode++;//此处也需要自增
                    result = super.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Pinch applies only while no swipe has fired; once isMove is set, extra
                    // fingers no longer zoom.
                    if (mode >= 2 && !isMove) {//多手势触碰，并且为双指
                        float newDist = spacing(event);
                        float scale = newDist / oldDist;
                        zoom(scale);
                        isTwoMore = true;
                        result = super.onTouchEvent(event);
                        break;
                    }
                    if (!isMorePointer && !isTwoMore) {
                        //单指开始移动
                        moveX = event.getX() - downX;
                        moveY = event.getY() - downY;
                        if (mOnViewTouchListener != null && isController) {
                            // The dominant axis must also beat the slop. Moving 60 px right and 10
                            // px down with a 40 px slop counts as horizontal with a positive
                            // moveX, which calls onLeftSliding; a positive moveY calls
                            // onUpSliding.
                            if (Math.abs(moveX) > Math.abs(moveY) && Math.abs(moveX) > touchSlop) {
                                isMove = true;
                                if (moveX > 0) {
                                    //手指往左边划
                                    mOnViewTouchListener.onLeftSliding();
                                } else {
                                    //右边划
                                    mOnViewTouchListener.onRightSliding();
                                }
                                isController = false;
                                result = true;
                                break;
                            } else if (Math.abs(moveY) > Math.abs(moveX) && Math.abs(moveY) > touchSlop) {
                                isMove = true;
                                if (moveY > 0) {
                                    //上划
                                    mOnViewTouchListener.onUpSliding();
                                } else {
                                    //下划
                                    mOnViewTouchListener.onDownSliding();
                                }
                                isController = false;
                                result = true;
                                break;
                            }
                        }
                    }
                    // Moves under the slop, moves after a swipe and moves after a second finger
                    // all fall through to the default handling.
                    result =  super.onTouchEvent(event);

                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel clears pointer and swipe state but not isTwoMore or isController,
                    // which the next ACTION_DOWN resets.
                    isMorePointer = false;
                    isMove = false;
                    mode = 0;
                    result =  super.onTouchEvent(event);
                    break;
                default:
                    result =  super.onTouchEvent(event);
                    break;
            }
        }

        return result;
    }


    private void zoom(float scale) {
        if (zoomListener != null) {
            zoomListener.handleZoom(scale);
        }
    }

    /**
     * 触碰两点间距离
     */
    private float spacing(MotionEvent event) {
        // With a single pointer the spacing is 0; only the first two pointers are measured, e.g.
        // (0,0) and (30,40) give 50.
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        return 0;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scale == 0) {
            return;
        }
        float centerX = rectF.centerX();
        float centerY = rectF.centerY();
        // Scaling about the frame centre keeps it in place while it shrinks, e.g. a scale of 0.5
        // draws a 200 px wide frame as 100 px wide around the same centre, ticks included.
        canvas.scale(scale, scale, centerX, centerY);
        //矩形
        canvas.drawRect(rectF, paint);
        //中横线
        float left = rectF.left;
        float right = rectF.right;
        float top = rectF.top;
        float bottom = rectF.bottom;
        // Each tick starts on a side's midpoint and points inward by lineSize px before the canvas
        // scale is applied.
        canvas.drawLine(left, centerY, left + lineSize, centerY, paint);
        canvas.drawLine(right, centerY, right - lineSize, centerY, paint);
        //中竖线
        canvas.drawLine(centerX, top, centerX, top + lineSize, paint);
        canvas.drawLine(centerX, bottom, centerX, bottom - lineSize, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /*添加双手触碰的兼容*/
    public interface OnViewZoomListener {
        void handleZoom(float scale);//返回触碰的缩放

        void handlerDown();
    }

    /*单手滑动的监听*/
    public interface OnViewTouchListener {
        //北表右划
        void onRightSliding();

        //北表左滑
        void onLeftSliding();

        //上划
        void onUpSliding();

        //下划
        void onDownSliding();
    }

    /**
     * Takes a zoom listener and, when that same object also implements OnViewTouchListener, uses
     * it for swipes too; passing null clears only the zoom listener and leaves any earlier swipe
     * listener in place.
     */
    public void setOnViewTouchListener(OnViewZoomListener zoomListener) {
        this.zoomListener = zoomListener;
        if (zoomListener instanceof OnViewTouchListener) {
            mOnViewTouchListener = (OnViewTouchListener) zoomListener;
        }
    }

}
