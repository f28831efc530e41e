/*
 * Implements a collapsing layout that stacks four children: a header whose top follows a vertical
 * offset, a panel overlapping the header's bottom, a content view under that panel, and a title
 * bar pinned at the top. dispatchTouchEvent turns vertical drags into the offset scollerY and
 * requests layout. onLayout places every child from that offset, clamps it at zero and reports
 * progress to the listener. On release, a handler-driven fling slows the offset down, or a snap
 * moves it to expanded (0) or collapsed (px2dp_100 - topHeight); below Android N the snap uses
 * 50-pixel handler steps instead of ValueAnimator.
 */
package com.veltatix.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;

/**
 * Measures and lays out children 0 to 3 by index, so their order sets their roles: header,
 * overlapping panel, content, title bar.
 */
public class MyPersionLayout extends ViewGroup {
    /**
     * 头部view当前的top
     */
    private float currentTop;

    /**
     * 头部view高度
     */
    private float topHeight;

    /**
     * 第四个（标题）view的高度
     */
    private float titleHeight;

    /**
     * 第二个view的高度（减去与头部重叠的部分）
     */
    private float secondHeight;

    /**
     * 第三个view的 top
     */
    private float top3;

    /**
     * 头部距离顶部距离
     */
    private float px2dp_100;

    /**
     * Pixel sizes converted from dp in init; px2dp_30 is also how far the second child overlaps
     * the header's bottom.
     */
    private int px2dp_30;
    private int px2dp_5;
    private int px2dp_44;
    private int px2dp_144;

    /**
     * 头部view的测量高度
     */
    private int vireHeight = 300;

    /**
     * Offset of the header's top. 0 is fully expanded, px2dp_100 - topHeight is the collapsed
     * threshold, and titleHeight - topHeight - secondHeight is the lowest fling limit, where the
     * second child's bottom meets the title bar's bottom.
     */
    private float scollerY;
    /**
     * Undamped offset built up from finger movement during a drag; scollerY is derived from it,
     * with damping near the threshold.
     */
    private float scollerY$;
    /**
     * Offset when the gesture started, used to tell whether the drag crossed the collapsed
     * threshold.
     */
    private float oldScollerY$;

    /**
     * Finger movement, relative to downY, already applied to the offset; it stays 0 until the
     * first applied move, so the touch slop is checked only before that.
     */
    private float currentY;
    private float downY;

    /**
     * Makes onLayout skip the first scale callback only.
     */
    private boolean isFrist;
    /**
     * Set by setRecycleViewState; when the layout is fully collapsed, a downward drag reaches the
     * header only while this is true.
     */
    private boolean isTop;

    /**
     * When false, a drag cannot push the header above the collapsed threshold.
     */
    private boolean isLogin = true;
    /**
     * True once a drag has changed the offset; from then on the gesture's events are consumed here
     * instead of reaching the children.
     */
    private boolean isMove;

    private boolean isUp; // 是否在上滑


    /**
     * 是否滚动到头部的方向回弹动画
     */
    private boolean isMoveTop;
    /**
     * 惯性滑动的减速度
     */
    private final float acceleration = 100;
    private float currentX;
    private float downX;
    private VelocityTracker mVelocityTracker;


    /**
     * Fling state: yVelocity in px/s, yTime the number of 5 ms steps, currentTime the current step
     * and lastDes the distance already applied.
     */
    private float yVelocity;
    private float yTime;
    private int touchSlop;
    private float currentTime;
    private float lastDes;

    private IMyPersionLisenter mIMyPersionLisenter;
    /**
     * Distances for the two snap animators, set in startAnim before each start.
     */
    private float downDistance;
    private float upDistance;
    private ValueAnimator animUp;
    private ValueAnimator animDown;

    /**
     * Offset captured when a snap animation starts; each frame adds distance times fraction to it.
     */
    private float animCurrentY;
    /**
     * While true, dispatchTouchEvent swallows every event.
     */
    private boolean isAnimRunning;
    /**
     * Runs on the main looper. Message 0 steps up to expanded, message 1 steps down to collapsed,
     * and message 2 runs one fling step; each message reposts itself every 5 ms until its end is
     * reached.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //视觉差手动弹起,累加

                    scollerY += 50;
                    // Reaching or passing 0 ends the step-up: the offset is pinned at fully
                    // expanded and touch input is unblocked.
                    if (scollerY > 0) {
                        scollerY = 0;
                        requestLayout();
                        mHandler.removeMessages(0);
                        isMoveTop = true;
                        isAnimRunning = false;
                        initApha();
                    } else {
                        requestLayout();
                        mHandler.sendEmptyMessageDelayed(0, 5);
                    }
                    break;
                case 1:
                    //视觉差手动弹起,累减
                    scollerY -= 50;
                    // Ends at the collapsed threshold, where the header still shows px2dp_100
                    // pixels.
                    if (scollerY < px2dp_100 - topHeight) {
                        scollerY = px2dp_100 - topHeight;
                        requestLayout();
                        mHandler.removeMessages(1);
                        isMoveTop = false;
                        isAnimRunning = false;
                        initApha();
                    } else {
                        requestLayout();
                        mHandler.sendEmptyMessageDelayed(1, 5);
                    }
                    break;
                case 2:
                    // Clamps the final step so the distance stops at its peak.
                    if (currentTime > yTime) {
                        currentTime = yTime;
                    }

                    // The leading factor is sign(v)/100, so des = sign(v)(|v|t - 50t²)/100. With v
                    // = 2000, yTime = 20 steps and des at t = 20 is (40000 - 20000)/100 = 200 px;
                    // each step adds only the growth since the last step.
                    float des = Math.abs(yVelocity) / (yVelocity * acceleration) *
                            (Math.abs(yVelocity) * currentTime - acceleration * currentTime * currentTime * 1.0f / 2);
                    scollerY += (des - lastDes);
                    // A fling that passes the collapsed threshold stops there and reports title1.
                    if (scollerY > px2dp_100 - topHeight) {
                        scollerY = px2dp_100 - topHeight;
                        requestLayout();
                        lastDes = 0;
                        mHandler.removeMessages(2);
                        if (mIMyPersionLisenter != null) {
                            mIMyPersionLisenter.title1();
                        }
                        return;
                    }
                    // A fling past the lowest limit stops there and reports title2.
                    if (scollerY < titleHeight - topHeight - secondHeight) {
                        scollerY = titleHeight - topHeight - secondHeight;
                        requestLayout();
                        lastDes = 0;
                        mHandler.removeMessages(2);
                        if (mIMyPersionLisenter != null) {
                            mIMyPersionLisenter.title2();
                        }
                        return;
                    }
                    requestLayout();
                    if (currentTime >= yTime) {
                        lastDes = 0;
                        mHandler.removeMessages(2);
                        return;
                    }
                    currentTime++;
                    lastDes = des;
                    mHandler.sendEmptyMessageDelayed(2, 5);
                default:
                    break;
            }
        }
    };

    public MyPersionLayout(Context context) {
        this(context, null);
    }

    public MyPersionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPersionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // px2dp_100 is 110 dp despite its name; it is the header height left visible when
        // collapsed.
        this.px2dp_100 = DensityUtils.dp2px(getContext(), 110);
        this.px2dp_144 = DensityUtils.dp2px(getContext(), 144);
        this.px2dp_44 = DensityUtils.dp2px(getContext(), 44);
        this.px2dp_30 = DensityUtils.dp2px(getContext(), 30);
        this.px2dp_5 = DensityUtils.dp2px(getContext(), 5);

        // Default header height; setHeight can replace it before the next measure.
        vireHeight = MSUtils.getWindowsWidth();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        isFrist = true;
        initAnim();
    }

    private void initAnim() {
        // Both animators run a fraction from 0 to 1; the listeners map it to animCurrentY +
        // distance × fraction.
        animUp = ValueAnimator.ofFloat(0.0f, 1.0f);
        animUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();

                scollerY = animCurrentY + upDistance * factor;
                requestLayout();
            }
        });
        animDown = ValueAnimator.ofFloat(0.0f, 1.0f);
        animDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                scollerY = animCurrentY + downDistance * factor;
                requestLayout();
            }
        });
        animDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animCurrentY = scollerY;
                isAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Writes the exact target on end so the offset lands on it regardless of the last
                // frame's fraction.
                scollerY = animCurrentY + downDistance;
                isAnimRunning = false;
                isMoveTop = true;
                initApha();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animUp.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animCurrentY = scollerY;
                isAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scollerY = animCurrentY + upDistance;
                isAnimRunning = false;
                isMoveTop = false;
                initApha();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        try {
            // An exception from the superclass is swallowed and the event is then reported as
            // unhandled.
            handled = super.onTouchEvent(event);

        } catch (Exception e) {

        }
        return handled;
    }

    /**
     * Passing false jumps straight to the collapsed threshold and reports title1; passing true
     * only stores the flag and relays out.
     */
    public void setMoveTop(boolean moveTop) {
        isMoveTop = moveTop;
        if (!isMoveTop) {
            scollerY = px2dp_100 - topHeight;
            if (null != mIMyPersionLisenter) {
                mIMyPersionLisenter.title1();
            }
        }
        requestLayout();
    }


    /**
     * Begins stepping the header to collapsed after 3 seconds.
     */
    public void startUp() {
        mHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Chooses the snap direction with hysteresis based on isMoveTop. Example with topHeight 1000,
     * px2dp_44 132, px2dp_144 432, px2dp_100 330: if expanded and the offset is -100, it is within
     * 132 of the top, so it snaps back to 0; at -200 the up branch matches (-200 < -132 and >
     * -670), so it snaps to -670.
     */
    private void startAnim() {
        //手指松开后判断回弹的方向

        if (((!isMoveTop && scollerY > -topHeight / 2) || scollerY >= -px2dp_44)
                && scollerY > px2dp_144 - topHeight) {//下滚
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mHandler.sendEmptyMessage(0);
                isAnimRunning = true;
            } else {
                this.downDistance = -scollerY;
                startAnimDown();
            }
        } else if (((isMoveTop && scollerY < -px2dp_44) || scollerY < -topHeight / 2)
                && scollerY > px2dp_100 - topHeight) {//上滚
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mHandler.sendEmptyMessage(1);
                isAnimRunning = true;
            } else {
                this.upDistance = (px2dp_100 - topHeight) - scollerY;
                startAnimUp();
            }
        } else {
            // No branch matched, for example at or beyond the collapsed threshold, so the state
            // counts as not expanded.
            isMoveTop = false;
        }
    }

    private void initApha() {
        if (null != mIMyPersionLisenter)
            mIMyPersionLisenter.changeApha(1.0f);
    }

    private void startAnimUp() {
        // Duration scales with distance so the full range takes 300 ms; with a range of 670 and
        // 335 left, it is 150 ms.
        animUp.setDuration((long) ((Math.abs(this.upDistance) * 300) / (Math.abs(px2dp_100 - topHeight))));
        animUp.start();
    }

    private void startAnimDown() {
        animDown.setDuration((long) ((Math.abs(this.downDistance) * 300) / (Math.abs(px2dp_100 - topHeight))));
        animDown.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View first = getChildAt(0);

        // The header gets an exact height; the panel is capped at the parent height; the title bar
        // measures freely.
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        first.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(vireHeight, MeasureSpec.EXACTLY));
        View second = getChildAt(1);
        second.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.AT_MOST));
        View third = getChildAt(2);
        third.measure(widthMeasureSpec, heightMeasureSpec);
        View fourth = getChildAt(3);
        fourth.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.UNSPECIFIED));
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View first = getChildAt(0);
        if (first == null) return;
        int firstHeight = first.getMeasuredHeight();
        // The header can never move below the layout's top; an offset above 0 is reset here too.
        currentTop = scollerY;
        if (currentTop > 0) {
            currentTop = 0;
            scollerY = 0;
        }
        topHeight = firstHeight;
        int firstViwTop = (int) currentTop;

        int firstViewBottom = firstViwTop + firstHeight;

        first.layout(l, firstViwTop, r,
                firstViewBottom);
        // The second child starts px2dp_30 above the header's bottom, overlapping it.
        int secondViewTop = firstViewBottom - px2dp_30;

        View second = getChildAt(1);
        if (null == second) return;
        int secondHeight = second.getMeasuredHeight();

        // Stored without the overlap; the drag and fling code use it to compute the lowest limit.
        this.secondHeight = secondHeight - px2dp_30;

        int secondViewBottom = secondViewTop + secondHeight;
        second.layout(l, secondViewTop, r, secondViewBottom);

        View third = getChildAt(2);
        if (third == null) return;
        int thirdHeight = third.getMeasuredHeight();

        int thirdViewBottom = secondViewBottom + thirdHeight;
        try {
            third.layout(l, secondViewBottom, r, thirdViewBottom);
            // top3 equals titleHeight only when the content's top sits exactly under the title
            // bar, i.e. fully collapsed.
            top3 = secondViewBottom;
        } catch (Exception e) {
            top3 = 0;
        }


        View fourth = getChildAt(3);
        if (fourth == null) return;
        int fourthHeight = fourth.getMeasuredHeight();
        titleHeight = fourthHeight;
        // The title bar stays at the layout's top whatever the offset.
        fourth.layout(l, t, r, t + fourthHeight);

        if (mIMyPersionLisenter != null) {
            //处理上滑如果接近headView个titleView，则背景变为主题色
            if (currentTop >= px2dp_100 - topHeight) {
                if (isFrist) {
                    isFrist = false;
                } else {
                    mIMyPersionLisenter.scale(currentTop / (px2dp_100 - topHeight));
                }
            } else if (currentTop < px2dp_100 - topHeight && currentTop > -topHeight) {
                mIMyPersionLisenter.changeApha((topHeight + currentTop) / px2dp_100);
            } else {
                if (currentTop == 0) {
                    mIMyPersionLisenter.scrollTop(true);
                }
            }
        }
        Log.i("MyPersionLayout", "currentTop:" + currentTop);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a snap runs, the event is consumed and the drag baselines are reset, so the next
        // move starts from the current offset.
        if (isAnimRunning) {
            downY = ev.getY();
            downX = ev.getX();
            currentY = 0;
            scollerY$ = scollerY;
            oldScollerY$ = scollerY;
            return true;
        }
        // The tracker exists only between attach and detach, so events are expected only while
        // attached.
        mVelocityTracker.addMovement(ev);

        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                isMove = false;
                currentY = 0;
                scollerY$ = scollerY;
                oldScollerY$ = scollerY;
                mHandler.removeMessages(2);
                // ACTION_DOWN falls through so the down event is also checked as a move.
                mPointerId = ev.getPointerId(0);
                // 按下后继续按移动处理
            case MotionEvent.ACTION_MOVE:
                currentX = ev.getX() - downX;
                float moveY = ev.getY() - downY;

                // A mostly horizontal gesture is passed to the children without moving the header.
                if (Math.abs(currentX) > Math.abs(moveY)) {
                    currentY = 0;
                    try {
                        return super.dispatchTouchEvent(ev);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                }
                // When collapsed, the gesture goes to the children unless it is a downward drag
                // past the slop while the inner list is at its top.
                if (top3 == titleHeight && !(Math.abs(moveY - currentY) > touchSlop && (moveY - currentY) > 0 && isTop)) {
                    currentY = moveY;
                    try {
                        return super.dispatchTouchEvent(ev);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                }
                mVelocityTracker.computeCurrentVelocity(1000);
                try {
                    // An invalid pointer index throws IllegalArgumentException, which is caught so
                    // the previous velocity is kept.
                    yVelocity = mVelocityTracker.getYVelocity(ev.getPointerId(mPointerId));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                if (currentY != 0 || (Math.abs(moveY - currentY) > touchSlop)) {
                    scollerY$ += (moveY - currentY);

                    isUp = false;
                    // Dragging below the expanded position is clamped to 0.
                    if (scollerY$ + currentTop > 0) {//第一屏被手势整体下滑
                        currentTop = 0;
                        scollerY$ = 0;
                    } else if (currentTop + moveY - currentY + topHeight >= titleHeight && currentTop + moveY - currentY + topHeight <= titleHeight + px2dp_5) {//上滑到接近headView和TitiBar时TitiBar背景变为主题色
                        if (mIMyPersionLisenter != null)
                            mIMyPersionLisenter.title1();
                    } else if (currentTop + moveY - currentY + topHeight + this.secondHeight <= titleHeight) {//第一屏和第二屏重叠时回调title2
                        scollerY$ = titleHeight - topHeight - this.secondHeight;
                        if (mIMyPersionLisenter != null)
                            mIMyPersionLisenter.title2();
                    }

                    if (!isLogin) {//如果是未登录，则回缩到ｈｅａｄｅｒ上滚的最小交界值
                        if (scollerY$ < px2dp_100 - topHeight) {
                            scollerY$ = px2dp_100 - topHeight;
                        }
                    }

                    // Entering the area above the threshold from below is damped to 1.3/4 of the
                    // finger travel: 100 px past the threshold moves the header 32.5 px.
                    if (scollerY$ > px2dp_100 - topHeight && oldScollerY$ <= px2dp_100 - topHeight) {//手指按下方向改变下滑时,过渡手感
                        scollerY = (px2dp_100 - topHeight) + (scollerY$ - (px2dp_100 - topHeight)) * 1.3f / 4;
                    } else {
                        scollerY = scollerY$;
                    }

                    // A drag that started below the threshold may go at most px2dp_30 beyond it.
                    if (oldScollerY$ < px2dp_100 - topHeight && scollerY > px2dp_100 - topHeight + px2dp_30) {//手指按下方向改变上滑时，过渡手感
                        scollerY = (px2dp_100 - topHeight) + px2dp_30;
                    }

                    // On the first applied move, the children get ACTION_CANCEL so they drop any
                    // pressed state.
                    if (!isMove) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        try {
                            super.dispatchTouchEvent(cancel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cancel.recycle();
                    }
                    isMove = true;
                    currentY = moveY;
                    requestLayout();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // A fast release above the threshold flings, with yTime = |v|/100 steps; otherwise
                // a drag that moved snaps.
                if (scollerY < px2dp_100 - topHeight && Math.abs(yVelocity) > touchSlop) {//手指松开，全部回缩和展开
                    yTime = (1.0f * Math.abs(yVelocity)) / acceleration;
                    currentTime = 0;
                    lastDes = 0;
                    mHandler.sendEmptyMessage(2);
                } else if (isMove) {
                    startAnim();
                }
                if (mVelocityTracker != null)
                    mVelocityTracker.clear();
                break;
            default:
                break;
        }

        if (mIMyPersionLisenter != null)
            mIMyPersionLisenter.isMove(isMove);

        // Once dragging, the children see no further events of this gesture.
        if (isMove) return true;

        return super.dispatchTouchEvent(ev);
    }

    private int mPointerId;

    /**
     * The velocity tracker is obtained when attached and recycled when detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public void setIMyPersionLisenter(IMyPersionLisenter iMyPersionLisenter) {
        this.mIMyPersionLisenter = iMyPersionLisenter;
    }

    public void setHeight(int height) {
        // Only affects the header's next measure pass.
        this.vireHeight = height;
        invalidate();
    }

    public void allowSlip() {
        isUp = false;
    }

    public void setLoginState(boolean loginState) {
        isLogin = loginState;
    }

    /***
     * 内嵌控件的滑动状态
     * @param recycleViewState true为顶部
     */
    public void setRecycleViewState(boolean recycleViewState) {
        // false marks the inner list as scrolled away from its top, so a downward drag while
        // collapsed stays with the children.
        this.isTop = recycleViewState;
        if (!this.isTop) {
            isUp = true;
        }
    }

    /**
     * Callbacks: title1 at the collapsed threshold, title2 at the lowest limit, scale and
     * changeApha with the ratios from onLayout, isMove after each dispatched event, scrollTop from
     * onLayout.
     */
    public interface IMyPersionLisenter {
        void title1();

        void title2();

        void scale(float offSet);

        void changeApha(float dis);

        void isMove(boolean isMove);

        void scrollTop(boolean isTop);
    }
}
