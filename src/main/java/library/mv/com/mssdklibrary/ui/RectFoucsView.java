/*
 * Transparent touch overlay that turns gestures into camera-style callbacks: a tap shows a pulsing
 * focus square and reports the point, a two-finger pinch reports zoom ratios, and a one-finger
 * drag reports raw deltas and, along the axis chosen by rotation, brightness steps. onTouchEvent
 * counts fingers in mode, tells taps from drags with the system touch slop, and routes to
 * setFoucsPoint, zoom, handleBrightness or the translation listener. The square is drawn only
 * while scale is non-zero: the animator drives scale while focusing, completeFouces turns it
 * green, and a delayed handler message hides it.
 */
package library.mv.com.mssdklibrary.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

public class RectFoucsView extends View {
    private static final int ANIM_MILS = 600;
    private Paint paint;
    private Paint clearPaint;
    private float scale;
    private ValueAnimator animator;
    private int paintColor = 0xFFFFFFFF;
    private int paintCompleteColor = 0xFF00FF00;
    private RectF rectF = new RectF();
    /**
     * Half the side of the focus square in pixels before scaling; lineSize is a quarter of it, so
     * each tick is 30 px.
     */
    private int focusSize = 120;
    private int lineSize = focusSize / 4;
    private OnViewTouchListener listener;
    private OnViewZoomListener zoomListener;
    private OnViewTransListener transListener;
    //手指离开屏幕后自动对焦
    private boolean isAutoFocus;
    // 当前按下的手指数
    private int mode = 0;
    // 上次两指间的距离
    private float oldDist = 1f;
    // 画笔的宽度
    private float paintWidth = 6;
    /**
     * Set through setRotation; only 0, 90, 180 and 270 pick a drag axis, any other value keeps
     * drags from ever starting.
     */
    private float rotation;

    public RectFoucsView(Context context) {
        super(context);
        init();
    }

    public RectFoucsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RectFoucsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Does not call super, so the view itself is never rotated; the value only chooses which drag
     * axis counts.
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
        // Scale swings between 0.5 and 0.2 with 3 reversing repeats, four 600 ms passes or 2.4 s
        // in all, unless completeFouces ends it.
        animator = ValueAnimator.ofFloat(0.5f, 0.2f);
        animator.setDuration(ANIM_MILS);
        animator.setRepeatCount(3);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        //最小距离相关
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // 123 dp in pixels, the divisor that turns drag distance into brightness steps.
        dp2px = DensityUtils.dp2px(getContext(), 123);
    }

    private boolean isCancle;

    /**
     * While true, touches fall back to plain View handling and no gesture is reported.
     */
    public void setCancle(boolean cancle) {
        isCancle = cancle;
    }

    /**
     * Set when a second finger goes down so the final up does not count as a tap.
     */
    private boolean isMorePointer;
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    /**
     * True once a single-finger drag passes the touch slop on the axis matching rotation.
     */
    private boolean isMove;
    private int touchSlop;
    private int dp2px;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCancle) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                mode++;
                break;
            // 手指放开屏幕
            case MotionEvent.ACTION_UP:
                mode = 0;
                // A tap is an up with no second finger and no drag.
                if (!isMorePointer && !isMove) {
                    setFoucsPoint(event.getX(), event.getY());
                    isAutoFocus = true;
                }
                isMorePointer = false;
                isMove = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isMorePointer = false;
                isMove = false;
                mode = 0;
                break;
            // 有手指离开屏幕，但屏幕还有触点
            case MotionEvent.ACTION_POINTER_UP:
                mode--;
                break;
            // 当屏幕上已经有触点按住，这个时候再按下其他手指，即有两个触点时触发。

            case MotionEvent.ACTION_POINTER_DOWN:
                isMorePointer = true;
                // Baseline for the pinch; each later step measures against the distance at the
                // last reported step.
                oldDist = spacing(event);
                mode++;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode >= 2) {
                    float newDist = spacing(event);
                    // 放大手势
                    if (newDist > oldDist + 1) {
                        float scale = (newDist / oldDist);
                        zoom(scale);
                        oldDist = newDist;
                    }
                    // 缩小手势
                    if (newDist < oldDist - 1) {
                        // Shrinking is sent as a negative ratio so the sign tells direction: 200
                        // px to 180 px gives -0.9, while 200 to 220 gives 1.1.
                        float scale = (-newDist / oldDist);
                        zoom(scale);
                        oldDist = newDist;
                    }
                } else {
                    float currentX = event.getX();
                    float currentY = event.getY();
                    float deltaX;
                    float deltaY;
                    // Until the drag starts, deltas are measured from the down point and nothing
                    // is reported; afterwards they are per event, from the previous move.
                    if (!isMove) {
                        deltaX = currentX - downX;
                        deltaY = currentY - downY;
                        // Only motion along the axis matching rotation starts a drag: vertical at
                        // 0 and 180, horizontal at 90 and 270.
                        if ((Math.abs(deltaY) > touchSlop && (rotation == 0 || rotation == 180)) || (Math.abs(deltaX) > touchSlop && (rotation == 90 || rotation == 270))) {
                            isMove = true;
                        } else {
                            return true;
                        }
                    } else {
                        deltaX = currentX - moveX;
                        deltaY = currentY - moveY;
                    }
                    if (transListener != null) {
                        transListener.transF(deltaX, deltaY);
                    }
                    // Brightness changes only when that same axis dominates this step.
                    if ((Math.abs(deltaX) < Math.abs(deltaY) && (rotation == 0 || rotation == 180)) || (Math.abs(deltaX) > Math.abs(deltaY) && (rotation == 90 || rotation == 270))) {
                        handleBrightness(deltaX, deltaY);
                    }
                    moveX = currentX;
                    moveY = currentY;
                }
                break;
        }
        return true;
    }

    private void handleBrightness(float deltaX, float deltaY) {
        if (listener == null) {
            return;
        }
        // Scales the dominant delta by 24 per 123 dp: at 3 px per dp (369 px) a 30 px drag gives
        // 24 * 30 / 369, about 1.95.
        if (rotation == 0 || (rotation == 180 && Math.abs(deltaY) > Math.abs(deltaX))) {
            listener.handleBrightness(24 * deltaY / dp2px);
        } else if (Math.abs(deltaX) > Math.abs(deltaY)) {
            listener.handleBrightness(24 * deltaX / dp2px);
        }
    }

    /**
     * Also notifies zoomListener when it is a different object, so clearing the touch listener
     * still leaves zoom reporting.
     */
    private void zoom(float scale) {
        if (listener != null) {
            listener.handleZoom(scale);
        }
        if (zoomListener != null && zoomListener != listener) {
            zoomListener.handleZoom(scale);
        }
    }

    /**
     * 获取两指间的距离
     */
    private float spacing(MotionEvent event) {
        float x;
        float y;
        if (event.getPointerCount() > 1) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } else {
            return 0;
        }
    }


    /**
     * Converts a point given relative to the outermost ancestor View into this view's coordinates;
     * the passed PointF is changed in place.
     */
    public void setFoucsPoint(PointF point) {
        PointF pointF = transPointF(point, this);
        setFoucsPoint(pointF.x, pointF.y);
    }

    /**
     * Does nothing without a touch listener; otherwise places the square focusSize around the
     * point, restarts the pulse in the normal colour and reports the point.
     */
    private void setFoucsPoint(float x, float y) {
        if (listener != null) {
            rectF.set(x - focusSize, y - focusSize, x + focusSize, y + focusSize);
            paint.setColor(paintColor);
            animator.start();
            listener.handleFocus(x, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // scale is 0 before the first focus and again after completeFouces's delayed message,
        // which hides the square.
        if (scale != 0) {
            float centerX = rectF.centerX();
            float centerY = rectF.centerY();
            // Scaling about the centre shrinks the 240 px square to 48–120 px while keeping it on
            // the tapped point.
            canvas.scale(scale, scale, centerX, centerY);
            canvas.drawRect(rectF, paint);
            // Four ticks point inward from the midpoint of each side.
            canvas.drawLine(rectF.left, centerY, rectF.left + lineSize, centerY, paint);
            canvas.drawLine(rectF.right, centerY, rectF.right - lineSize, centerY, paint);
            canvas.drawLine(centerX, rectF.top, centerX, rectF.top + lineSize, paint);
            canvas.drawLine(centerX, rectF.bottom, centerX, rectF.bottom - lineSize, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Subtracts this view's and each ancestor View's position, stopping at the first parent that
     * is not a View: a view at (10, 50) in a parent at (0, 100) turns (200, 400) into (190, 250).
     */
    private PointF transPointF(PointF pointF, View view) {
        pointF.x -= view.getX();
        pointF.y -= view.getY();
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            return transPointF(pointF, (View) parent);
        } else {
            return pointF;
        }
    }

    /**
     * 当有一个回掉的时候 滑动变大小 点击对焦 双指设置比例 上下滑的亮度
     *
     * @param zoomListener 用于处理所有的逻辑
     */
    public void setOnViewTouchListener(OnViewZoomListener zoomListener) {
        // One object may implement several interfaces and receive touch, translation and zoom
        // callbacks. An object set as both listener and zoomListener gets handleZoom once.
        if (zoomListener instanceof OnViewTouchListener) {
            this.listener = (OnViewTouchListener) zoomListener;
        }
        if (zoomListener instanceof OnViewTransListener) {
            this.transListener = (OnViewTransListener) zoomListener;
        }
        this.zoomListener = zoomListener;
    }

    /**
     * Clears only the touch listener, so taps stop focusing and drags stop changing brightness,
     * while zoomListener and transListener keep receiving calls.
     */
    public void removeOnZoomListener() {
        this.listener = null;
    }

    /**
     * 功能
     * <p>
     * <p>
     * 变大小
     * <p>
     * 点击对焦
     * <p>
     * 预留滑动 双指
     */
    public interface OnViewZoomListener {
        void handleZoom(float scale);
    }

    public interface OnViewTouchListener extends OnViewZoomListener {
        /**
         * @param focusX 对焦点X坐标
         * @param focusY 对焦点Y坐标
         */
        void handleFocus(float focusX, float focusY);

        void handleBrightness(float per);
    }

    public interface OnViewTransListener {
        void transF(float dox, float doy);
    }

    /**
     * Stops the pulse, shows the square green at half size and hides it one second later through
     * the handler.
     */
    public void completeFouces() {
        this.animator.end();//停止动画
        paint.setColor(paintCompleteColor);
        scale = 0.5f;
        postInvalidate();
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Any message hides the square; the Handler runs on the looper of the thread that constructed
     * the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            scale = 0;
            postInvalidate();
        }
    };
}
