/*
 * Lays out a header (child 1) at the top and a content view (child 0) whose top starts at the
 * header's first measured height and can be dragged upward, then snaps open or shut on release.
 * dispatchTouchEvent turns vertical drags into scrollerY, and onLayout turns scrollerY into the
 * content's top. That top feeds the header's ratio through setTopMainLayout. A release starts a
 * ValueAnimator run on Android 7.0 and above, or a stepping Handler below it; all touches are
 * refused until the run ends. titleColorsCallBack is told of each drag step and each snap.
 */
package ms.com.main.library.mine.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

import ms.com.main.library.mine.interfaces.ISetTitleColorsCallBack;

/**
 * 顶部布局可随手势收起、展开的Layout
 */

public class MyMainLayout extends ViewGroup {
    /**
     * Header height captured on the first measure that yields a positive height. It is the fully
     * expanded offset of the content; -1 means not yet known.
     */
    private int defultMaxHeight = -1;
    private int currentHeight = 0;
    private int defultMinHeight = -1;//50dp
    private int touchSlop;//滑动最小的距离
    private float downY;
    private float downX;
    /**
     * currentX and currentY hold the previous move's offsets from the down point, so each move
     * applies only the change since the last event. Both are reset to 0 on up or cancel.
     */
    private float currentY;
    private float currentX;
    /**
     * isMove is true once this gesture has moved the layout. isLeftMove is true once this gesture
     * has been handed to the children; it then stays set until the next ACTION_DOWN.
     */
    private boolean isMove;
    private boolean isLeftMove;
    /**
     * Offset of the content from the expanded position. 0 means expanded and -defultMaxHeight
     * means collapsed. Drags clamp it at the lower end only; a positive value can remain, and
     * onLayout treats it as 0.
     */
    private float scrollerY;
    /**
     * Content top from the last layout, which ranges from 0 to defultMaxHeight.
     */
    private int top1;
    private TopMainLayout mTabMainLayout;
    private boolean isTop = true; //是否允许滑动
    /**
     * True when the content sat at the fully expanded position at the last check. While it holds,
     * a downward drag past 0 goes to the children instead of moving this layout.
     */
    private boolean isRefreshTop = true;

    private boolean isAnimRunning;  //动画执行中
    private ValueAnimator animUp;
    private ValueAnimator animDown;
    private float upDistance;
    private float downDistance;
    private float animCurrentY;  //动画开始执行时，scrollerY的值
    public void setTitleColorsCallBack(ISetTitleColorsCallBack titleColorsCallBack) {
        this.titleColorsCallBack = titleColorsCallBack;
    }

    private ISetTitleColorsCallBack titleColorsCallBack;

    public MyMainLayout(Context context) {
        this(context, null);
    }

    public MyMainLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MyMainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        defultMinHeight = DensityUtils.dp2px(getContext(), 50);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        initAnim();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Needs at least two children: index 1 is the header and index 0 is the content.
        View childAt = getChildAt(1);
        if (defultMaxHeight == -1) {
            if (childAt instanceof TopMainLayout) {
                mTabMainLayout = (TopMainLayout) childAt;
            }
            // First pass: the header may take up to the parent's height, and its result becomes
            // defultMaxHeight. Later passes pin it EXACTLY to the height it measured before, so
            // its height no longer changes.
            childAt.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
        } else {
            childAt.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(currentHeight, MeasureSpec.EXACTLY));
        }

        currentHeight = childAt.getMeasuredHeight();
        // If the header measures 0, the max stays -1, so the next pass measures it freely again.
        if (defultMaxHeight == -1 && currentHeight > 0) {
            defultMaxHeight = currentHeight;
        }

        View childAt1 = getChildAt(0);
        childAt1.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The content's top is the max plus the negative part of scrollerY. With max 600 and
        // scrollerY -200, the top is 400; with scrollerY 50, the top is 600.
        int bottom = (int) (defultMaxHeight + (scrollerY > 0 ? 0 : scrollerY));
        View mBottom = getChildAt(0);
        top1 = bottom;
        mBottom.layout(l, top1, r, top1 + mBottom.getMeasuredHeight());
        View mTop = getChildAt(1);
        // The header is always laid at 0 with its own height; only the content moves.
        mTop.layout(l, 0, r, 0 + mTop.getMeasuredHeight());
        setTopMainLayout(top1);
    }

    private void initAnim() {
        // Both animators run a fraction from 0 to 1 over a start point captured in
        // onAnimationStart. Distance and duration are set just before each start.
        animUp = ValueAnimator.ofFloat(0, 1);
        animUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                scrollerY = animCurrentY + upDistance * fraction;
                requestLayout();
            }
        });
        animDown = ValueAnimator.ofFloat(0, 1);
        animDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                scrollerY = animCurrentY + downDistance * fraction;
                requestLayout();
            }
        });
        animDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animCurrentY = scrollerY;
                isAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end value is set exactly, so the final position does not depend on the last
                // frame's fraction.
                scrollerY = animCurrentY + downDistance;
                isAnimRunning = false;
                // Ending an expand refreshes isRefreshTop, so a later downward drag at full
                // expansion is handed to the children.
                isRefreshTop = top1 == defultMaxHeight;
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
                animCurrentY = scrollerY;
                isAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scrollerY = animCurrentY + upDistance;
                isAnimRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    private void startAnimUp() {
        //Below 7.0 use the Handler, 7.0 and above use ValueAnimator
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mHandler.sendEmptyMessage(0);
            isAnimRunning = true;
        } else {
            //Speed calculation formula (speed = distance/time)
            animUp.setDuration((long) (300 * Math.abs(upDistance) / Math.abs(defultMaxHeight)));
            animUp.start();
        }
    }
    private void startAnimDown() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mHandler.sendEmptyMessage(1);
            isAnimRunning = true;
        } else {
            animDown.setDuration((long) (300 * Math.abs(downDistance) / Math.abs(defultMaxHeight)));
            animDown.start();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false during a run refuses the whole event stream, including a new
        // ACTION_DOWN, so the children get nothing until the run ends.
        if (isAnimRunning) {
            return false;
        }
        float currentX1;
        float currentY1;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                isMove = false;
                isLeftMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX1 = ev.getX() - downX;
                currentY1 = ev.getY() - downY;

                // A content top of 0 means fully collapsed, where an upward drag cannot move the
                // layout any further.
                boolean isChildTop = getChildAt(0).getTop() == 0;
                // The gesture goes to the children if, before this layout has moved, horizontal
                // change beats vertical change or an upward drag starts at full collapse. Once
                // handed over, the rest of the gesture stays with the children.
                if (((Math.abs(currentX1 - currentX) > Math.abs(currentY1 - currentY)
                        || (isChildTop && currentY1 - currentY < 0)) && !isMove) || isLeftMove) {
                    currentX = currentX1;
                    currentY = currentY1;
                    isLeftMove = true;
                    return super.dispatchTouchEvent(ev);
                } else {
                    if (!isTop) {
                        return super.dispatchTouchEvent(ev);
                    }
                    // Adds only the vertical change since the last move. With currentY 10 and
                    // currentY1 -30, scrollerY drops by 40.
                    scrollerY += currentY1 - currentY;
                    if (scrollerY < -defultMaxHeight) {
                        scrollerY = -defultMaxHeight;
                    }
                    if (titleColorsCallBack != null) {
                        titleColorsCallBack.setTitleColors(false, scrollerY);  //设置顶部title按钮状态
                    }
                    if (isRefreshTop) {
                        // A downward pull past full expansion is clamped to 0 and passed to the
                        // children. currentY is not updated on this path.
                        if (scrollerY > 0) {
                            if (titleColorsCallBack != null) {
                                titleColorsCallBack.setTitleColors(true, scrollerY);  //设置顶部title按钮状态
                            }
                            scrollerY = 0;
                            return super.dispatchTouchEvent(ev);
                        }
                    }
                    currentY = currentY1;
                    currentX = currentX1;
                    // The move is consumed, so the children do not see vertical drags that move
                    // this layout.
                    requestLayout();
                    isMove = true;
                    isLeftMove = false;
                    return true;
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                currentX = 0f;
                currentY = 0f;
                if (isMove) {
                    // On release the layout snaps by where the content top stands. With max 600, a
                    // top of 400 (above half) expands with downDistance equal to |scrollerY|,
                    // which is 200 here.
                    if (Math.abs(top1) > defultMaxHeight / 2) {
                        downDistance = Math.abs(scrollerY) < 0 ? 0 : Math.abs(scrollerY);
                        startAnimDown();
                        if (titleColorsCallBack != null) {
                            titleColorsCallBack.setTitleColors(true, downDistance);  //设置顶部title按钮状态
                            titleColorsCallBack.setTitleImage(1);  //设置顶部title按钮状态
                        }
                    } else if (Math.abs(top1) < defultMaxHeight) {
                        upDistance = Math.abs(scrollerY) > defultMaxHeight ? 0 : -(defultMaxHeight + scrollerY);
                        startAnimUp();
                        if (titleColorsCallBack != null) {
                            titleColorsCallBack.setTitleImage(2);  //设置顶部title按钮状态
                        }
                    }
                    // A dragging gesture's up event is consumed, so the children receive no up for
                    // it.
                    return true;
                }
                // A tap or a gesture handed to the children only refreshes isRefreshTop from the
                // current position.
                isRefreshTop = top1 == defultMaxHeight;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 按顶部位置更新TopMainLayout的比例
     *
     * @param top 底部布局的top
     */
    private void setTopMainLayout(int top) {
        if (mTabMainLayout != null) {
            // The ratio is 1 when fully expanded and 0 when fully collapsed; for example, a top of
            // 400 with max 600 gives 0.67.
            mTabMainLayout.setDegrees(top * 1f / defultMaxHeight);
        }
    }

    /**
     * 允许滑动的状态
     *
     * @param allow
     */
    public void allowSlip(boolean allow) {
        // When false, vertical drags pass through to the children, but horizontal hand-off and
        // release snapping still apply.
        isTop = allow;
    }

    /**
     * 7.0以下用于收起(0)、展开(1)的动画
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Each message moves scrollerY 50 px and re-posts itself after 5 ms until the bound
        // (-defultMaxHeight or 0) is reached. The bound is then set exactly and isAnimRunning is
        // cleared. This path moves to the bound and does not read upDistance or downDistance.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    scrollerY -= 50;
                    if (scrollerY < -defultMaxHeight) {
                        scrollerY = -defultMaxHeight;
                        requestLayout();
                        mHandler.removeMessages(0);
                        isAnimRunning = false;
                        return;
                    }
                    requestLayout();
                    mHandler.sendEmptyMessageDelayed(0, 5);
                    break;
                case 1:
                    scrollerY += 50;
                    if (scrollerY > 0) {
                        scrollerY = 0;
                        requestLayout();
                        mHandler.removeMessages(1);
                        isAnimRunning = false;
                        return;
                    }
                    requestLayout();
                    mHandler.sendEmptyMessageDelayed(1, 5);
                    break;
            }
        }
    };
}
