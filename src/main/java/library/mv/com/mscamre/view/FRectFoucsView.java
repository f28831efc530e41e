/*
 * A touch layer over a camera preview that turns gestures into zoom, swipe and focus callbacks and
 * draws an animated focus ring. Two-finger pinches report scale ratios to OnViewZoomListener, and
 * a one-finger drag past the slop reports one swipe direction. A single tap is confirmed only if
 * no second tap follows within ANIM_MILS; it then reaches setFoucsPoint through the Handler.
 * setFoucsPoint centers the ring, starts the shrink animation and calls handleFocus. The ring
 * stays until completeFouces or completeFoucesImmediately sets scale back to 0, which onDraw
 * treats as hidden.
 */
package library.mv.com.mscamre.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class FRectFoucsView extends View {

    /**
     * Length of the ring animation in ms. It is also the window in which a second tap cancels the
     * pending focus of the first.
     */
    private static final int ANIM_MILS = 300;
    private int paintColor = Color.WHITE;
    private int paintCompleteColor = Color.GREEN;
    /**
     * Current ring scale from the animator; 0 means no ring is drawn.
     */
    private float scale;
    private Paint paint;
    private Paint clearPaint;
    private RectF rectF = new RectF();
    /**
     * Half the side of rectF around the tap. onDraw uses only the center of rectF.
     */
    private int focusSize = 120;
    private int lineSize = focusSize / 4;   //框的间隔

    private OnViewTransListener transListener;
    private OnViewZoomListener zoomListener;
    private OnViewTouchListenerN listenerN;
    private OnViewTouchListener mOnViewTouchListener;

    /**
     * Finger distance at the last reported zoom step. Each zoom ratio is measured against it.
     */
    private float oldDist = 1f;

    private float paintWidth = 6f;
    /**
     * Count of fingers down. It rises on each down, falls on pointer up, and resets to 0 on up or
     * cancel.
     */
    private int mode = 0;
    private float rotation;
    private boolean isAutoFocus; // 自动聚焦
    private float downX;
    private float downY;

    private boolean isMove;
    /**
     * Distance in px a one-finger drag must exceed along its main axis to count as a swipe.
     */
    private int touchSlop;
    /**
     * True from ACTION_DOWN until the first swipe fires, so each gesture reports at most one
     * swipe.
     */
    private boolean isController;
    private boolean isStarRecording;
    private boolean isCountDowning; // 是否正在倒计时
    private boolean isCancle; // 是否点击了取消按钮
    private boolean isTwoMore;// 判断是否两个以上手指点在屏幕
    private boolean isMorePointer;// 判断是否两个手指点在屏幕
    private ValueAnimator animator;

    private final int DOUBLE_TAP_TIMEOUT = 200;
    /**
     * Copy of the tap's up event, held until the delayed focus message uses it.
     */
    private MotionEvent mPreviousUpEvent;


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
     * Overrides View.setRotation without calling super, so the value is only stored here and the
     * view itself is not rotated.
     */
    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    private void init() {
        paintWidth = DensityUtils.dp2px(getContext(),2);
        paint = new Paint();
        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paintWidth);

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Scale runs from 1 down to 0.4, so the 75 dp ring shrinks to 40% of its size.
        animator = ValueAnimator.ofFloat(1, 0.4f);
        animator.setDuration(ANIM_MILS);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                // Dividing by scale cancels the canvas scaling in onDraw, so the stroke stays
                // paintWidth wide on screen. At scale 0.4 the stroke is set to 2.5 times
                // paintWidth.
                paint.setStrokeWidth(paintWidth / scale);
                postInvalidate();
            }
        });

        // Five times the system touch slop.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 5;
    }

    //区分控件
    public void setCancle(boolean isCancle) {
        this.isCancle = isCancle;

    }

    /**
     * Two ups count as a double tap only if they are at most 200 ms apart and less than 100 px
     * apart, a squared distance below 10000.
     */
    private boolean isConsideredDoubleTap(MotionEvent firstUp, MotionEvent secondUp) {
        long time = secondUp.getEventTime() - firstUp.getEventTime();
        if (time > DOUBLE_TAP_TIMEOUT) {
            //如果两次手指松开的时间差大于双击的时间范围，那肯定不是双击
            return false;
        }
        int deltaX = (int) firstUp.getX() - (int) secondUp.getX();
        int deltaY = (int) firstUp.getY() - (int) secondUp.getY();
        //如果两次手指松开的位置偏差小于双击的误差范围，则算双击
        return (deltaX * deltaX + deltaY * deltaY < 10000);
    }
    /**
     * Times of the last two qualifying ups. Their difference decides whether an up cancels the
     * pending focus.
     */
    long mLastTime=0;
    long mCurTime=0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While isCancle is set, all gesture handling is bypassed and the base View handles the
        // event.
        if (isCancle) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction() &MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_UP://多点松开
                mode--;
                break;
            case MotionEvent.ACTION_POINTER_DOWN://多点按下
                isMorePointer = true;
                if (zoomListener != null)
                    zoomListener.handlerDown();
                // Starts oldDist at the spacing when the second finger lands, so the first zoom
                // ratio compares against that.
                oldDist = spacing(event);
                mode++;
                break;
            case MotionEvent.ACTION_DOWN://单点按下
                downX = event.getX();
                downY = event.getY();
                mode++;
                isController = true;
                isTwoMore = false;
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE: // 移动
                // 多指操作时，只进行处理多指操作
                if (mode >= 2 && !isMove) { //两根手指以上
                    // Example: spacing going from 200 to 260 px calls zoom(1.3), and from 200 to
                    // 180 px calls zoom(-0.9), the sign marking a pinch-in. Changes within 1 px
                    // keep oldDist unchanged.
                    float newDist = spacing(event);
                    if (newDist > oldDist + 1) {
                        zoom(newDist / oldDist);
                        oldDist = newDist;
                    }
                    if (newDist < oldDist - 1) {
                        zoom(-newDist / oldDist);
                        oldDist = newDist;
                    }
                    isTwoMore = true;
                } else {
                    // 单点操作
                    if(isMorePointer||isTwoMore){
                        return super.onTouchEvent(event);
                    }
                    float x = event.getX() - downX;
                    float y = event.getY() - downY;
                    if (mOnViewTouchListener != null && isController) {
                        // Horizontal wins only when |x| exceeds |y|. A positive x (drag to the
                        // right) calls onLeftSliding, and a negative x calls onRightSliding.
                        if ((Math.abs(x) > Math.abs(y)) && Math.abs(x) > touchSlop) {
                            isMove = true;
                            if (x > 0) {
                                mOnViewTouchListener.onLeftSliding();
                            } else {
                                mOnViewTouchListener.onRightSliding();
                            }
                            isController = false;
                            // Returns without calling super, consuming the move that triggered the
                            // swipe.
                            return true;
                        } else if ((Math.abs(y) > Math.abs(x)) && Math.abs(y) > touchSlop) {
                            isMove = true;
                            // Positive y is a downward drag and calls onUpSliding; negative y
                            // calls onDownSliding.
                            if (y > 0) {
                                mOnViewTouchListener.onUpSliding();
                            } else {
                                mOnViewTouchListener.onDownSliding();
                            }
                            isController = false;
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isMove=false;
                isMorePointer= false;
                mode = 0;
                break;
            case MotionEvent.ACTION_UP:
                mode = 0;
                // A gesture that swiped or used two fingers ends here with no tap.
                if(isMorePointer||isMove) {
                    isMove=false;
                    isMorePointer = false;
                    return true;
                }else if (!isMorePointer&&!isMove) {
                    // Example: ups at 1000 and 1200 ms differ by 200, which is under 300, so the
                    // focus queued by the first up is removed. The second up queues none.
                    mLastTime=mCurTime;
                    mCurTime = System.currentTimeMillis();
                    if(mCurTime-mLastTime< ANIM_MILS) {
                        handler.removeMessages(2);
                    }else{
                        mPreviousUpEvent=MotionEvent.obtain(event);
                        // While recording or counting down, the tap is still stored and timed, but
                        // no focus is queued and the event is not consumed.
                        if (isStarRecording || isCountDowning) {
                            return false;
                        }
                        handler.sendEmptyMessageDelayed(2,ANIM_MILS);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void setFoucsPoint(MotionEvent event){
        if(event!=null){
            setFoucsPoint(event.getX(),event.getY());
            isAutoFocus=true;
        }
    }


    /**
     * 通知监听者更改缩放
     */
    private void zoom(float ratio) {
        if (zoomListener != null) {
            zoomListener.handleZoom(ratio);
        }
    }


    /**
     * 两点的距离
     */
    private float spacing(MotionEvent event) {
        // Only the first two pointers are measured. With a single pointer the spacing is 0.
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } else {
            return 0;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // scale is 0 before any focus and after completion, so nothing is drawn. Otherwise the
        // canvas is scaled around the ring center so the 75 dp circle shrinks with the animation.
        if (scale != 0) {
            float centerX = rectF.centerX();
            float centerY = rectF.centerY();

            canvas.scale(scale, scale, centerX, centerY);
            canvas.drawCircle(centerX,centerY, DensityUtils.dp2px(getContext(),75),paint);

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setStartRecording(boolean startRecording) {
        isStarRecording = startRecording;
    }

    public void setCountDownView(boolean countDown) {
        isCountDowning = countDown;
    }

    /**
     * One object can fill several roles. It always becomes the zoom listener, and also the swipe,
     * focus or transform listener when it implements those interfaces. Without
     * OnViewTouchListenerN, taps draw no ring and request no focus.
     */
    public void setOnViewTouchListener(OnViewZoomListener zo) {
        if (zo instanceof OnViewTouchListener) {
            mOnViewTouchListener = ((OnViewTouchListener) zo);
        }
        if (zo instanceof OnViewTouchListenerN) {
            listenerN = (OnViewTouchListenerN) zo;
        }
        if (zo instanceof OnViewTransListener) {
            transListener = (OnViewTransListener) zo;
        }
        zoomListener = zo;
    }

    public interface OnViewTouchListener {
        /**
         * 向右滑动
         */
        void onRightSliding();

        /**
         * 向左滑动
         */
        void onLeftSliding();

        /**
         * 向上滑动
         */
        void onUpSliding();

        /**
         * 向下滑动
         */
        void onDownSliding();
    }

    public interface OnViewTouchListenerN extends OnViewZoomListener {
        void handleFocus(float x, float y);

        /**
         * 亮度调节
         */
        void handleBrightness(float progress);
    }

    public interface OnViewZoomListener {
        void handleZoom(float ratio);
        void handlerDown();
    }

    public interface OnViewTransListener {
        /**
         * 转变坐标
         */
        void transF(float x, float y);
    }

    /**
     * Changes the passed point in place. transPointF subtracts the position of this view and of
     * each ancestor View, up to the root.
     */
    public void setFoucsPoint(PointF point) {
        // 判断控件之间是否有 相对位移 转换成相对于父布局本身的值
        PointF pointF = transPointF(point, FRectFoucsView.this);
        setFoucsPoint(pointF.x,pointF.y);
    }

    // 针对父布局中子 view 本身在父布局坐标基础上的变动计算
    private PointF transPointF(PointF point, View v) {
        // Example: (500, 800) with this view at (0, 100) inside a parent at (0, 50) becomes (500,
        // 650).
        point.x -= v.getX();
        point.y -= v.getY();
        ViewParent parent = v.getParent();
        if (parent instanceof View) {
            return transPointF(point, (View) parent); // 递归
        }
        return point;
    }

    private void setFoucsPoint(float x, float y) {
        // Does nothing without a focus listener. Otherwise it centers rectF on the point, resets
        // the color and restarts the shrink before asking the listener to focus.
        if (listenerN != null) {
            rectF.set(x - focusSize, y - focusSize, x + focusSize, y + focusSize);
            paint.setColor(paintColor);
            animator.start();
            listenerN.handleFocus(x,y);
        }
    }

    public void completeFouces() {
        // Ends the animation at its final scale and hides the ring 500 ms later through message 1.
        animator.end();
        handler.sendEmptyMessageDelayed(1, 500);
    }

    public void completeFoucesImmediately() {
        animator.end();
        scale = 0;
        postInvalidate();
    }
    /**
     * Message 1 hides the ring. Message 2 runs the tap focus queued in onTouchEvent and then drops
     * the stored event.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                scale = 0;
                postInvalidate();
            }else
            if(msg.what==2){
                setFoucsPoint(mPreviousUpEvent);
                mPreviousUpEvent=null;
            }
        }
    };
}
