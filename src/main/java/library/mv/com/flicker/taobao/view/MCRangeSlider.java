/*
 * Two-thumb range selector laid over a horizontally scrolling strip. The thumbs are child views
 * placed only through setX, and the pixel gap between their inner edges is kept between
 * minDistance and maxDistance, which initView derives from a pixels-per-microsecond scale. Touch
 * moves the pressed thumb. Dragging a thumb outward while it sits at its resting edge starts a
 * Handler loop that shifts the opposite thumb and scrolls the strip through OnRLScrollListener, 10
 * px every 10 ms. Pulling a thumb across to the far resting edge runs a 500 ms animation that
 * carries both thumbs back. Position changes go to OnRangeChangeListener, and onDraw paints border
 * lines between the thumbs and masks outside them.
 */
package library.mv.com.flicker.taobao.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

import library.mv.com.flicker.Interface.OnRLScrollListener;
import library.mv.com.flicker.Interface.OnRangeChangeListener;
import library.mv.com.mssdklibrary.R;

/**
 * The selection is the gap between the left thumb's right edge (x + mThumbWidth) and the right
 * thumb's x. All positions are slider-space pixels because both children are laid out at 0.
 */
public class MCRangeSlider extends ViewGroup {

    /**
     * These identify which thumb caused a listener callback; the first-edit call from initView
     * passes 0 instead.
     */
    public static final int TYPE_LEFT = 1;
    public static final int TYPE_RIGHT = 2;
    private static final int DEFAULT_LINE_COLOR = 0xFFFF584C;
    private static final int DEFAULT_MASK_BACKGROUND = 0xA0000000;
    /**
     * Limits are in microseconds, since initView multiplies them by pixels per microsecond:
     * 60,000,000 µs is 60 s and 5,000,000 µs is 5 s.
     */
    private static long Video_Cut_Max_Time = 60 * 1000 * 1000;
    private static long Video_Cut_Min_Time = 5 * 1000 * 1000;
    private final ThumbView mLeftThumb;
    private final ThumbView mRightThumb;
    private final Paint mBgPaint;
    private final Paint mLinePaint;
    private int mThumbWidth;
    private int mTouchSlop;
    private int mOriginalX;
    private int mLastX;
    private float mLineSize;
    private OnRangeChangeListener mRangeChangeListener;
    private OnRLScrollListener mScrollListener;
    private boolean mIsDragging;
    /**
     * Only initView reads this value, so setVideo_min_time must be called before initView to
     * change minDistance.
     */
    private long video_min_time = Video_Cut_Min_Time;

    public void setVideo_min_time(long video_min_time) {
        this.video_min_time = video_min_time;
    }

    private double m_pixelPerMicrosecond = 0;

    /**
     * Gap limits in pixels between the inner edges, rounded half-up in initView. Both are 0 until
     * initView runs.
     */
    private double minDistance;
    private double maxDistance;

    /**
     * The handler is bound to the main looper, so the posted auto-scroll ticks run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * True while moveRightRunable is looping; execMoveRightThumbAnimStart checks it so only one
     * loop is active.
     */
    private boolean isRightAniLoadding = false;
    private Runnable moveRightRunable = new Runnable() {


        @Override
        public void run() {
            // Each tick moves the left thumb 10 px left and scrolls the strip 10 px forward, so
            // the left thumb stays over the same content. The right thumb stays fixed and covers
            // 10 px more, so the selection grows by 10 px per tick.
            float nextLeftX = mLeftThumb.getX() - 10;
            // maxLeftScrollX is the stop x set when the loop starts. On reaching it, the thumb and
            // scroll snap to their exact limits, and the loop ends by not re-posting.
            if (nextLeftX <= maxLeftScrollX) {
                mLeftThumb.setX(maxLeftScrollX);
                if (mScrollListener != null) {
                    mScrollListener.scrollX(maxLeftOutScrollX);
                }
                motifySelectDuringChanged(TYPE_RIGHT, false);
                isRightAniLoadding = false;
            } else {
                mLeftThumb.setX(nextLeftX);
                if (mScrollListener != null) {
                    mScrollListener.scrollX(mScrollListener.getScrollX() + 10);
                }
                motifySelectDuringChanged(TYPE_RIGHT, false);
                mHandler.postDelayed(moveRightRunable, 10);
            }

        }
    };

    /**
     * Set when a recentre animation ends while the right thumb is still held. It blocks further
     * right-thumb moves and the release-time onKeyUp until the next release clears it.
     */
    private boolean isRightEnd = false;
    /**
     * True during the 500 ms recentre animation. Drags are ignored and release only unpresses,
     * leaving the thumbs to the animation.
     */
    private boolean isRightAniFromLeftToRightLoadding = false;

    private boolean isLeftAniLoadding = false;
    private Runnable moveLeftRunable = new Runnable() {

        @Override
        public void run() {
            // This mirrors moveRightRunable: the right thumb steps 10 px right while the strip
            // scrolls 10 px back, so the selection extends over earlier content.
            float nextRightX = mRightThumb.getX() + 10;

            // The loop stops once the next step would pass maxRightScrollX, and the scroll snaps
            // to maxRightOutScrollX, which may be 0.
            if (nextRightX > maxRightScrollX) {
                mRightThumb.setX(maxRightScrollX);
                if (mScrollListener != null) {
                    mScrollListener.scrollX(maxRightOutScrollX);
                }
                motifySelectDuringChanged(TYPE_LEFT, false);
                isLeftAniLoadding = false;
            } else {
                mRightThumb.setX(nextRightX);
                if (mScrollListener != null) {
                    mScrollListener.scrollX(mScrollListener.getScrollX() - 10);
                }
                motifySelectDuringChanged(TYPE_LEFT, false);
                mHandler.postDelayed(moveLeftRunable, 10);
            }

        }
    };


    private boolean isLeftEnd = false;
    private boolean isLeftAniFromRightToLeftLoadding = false;
    /**
     * These are the auto-scroll stop points, all set when an auto-scroll starts. The ScrollX
     * fields are thumb x limits, and the OutScrollX fields are the matching strip scroll offsets.
     */
    private float maxRightScrollX;
    private float maxLeftScrollX;
    /**
     * 以下属性不需要手动赋值
     */
    private int viewWidth; //屏幕宽度
    private float maxLeftOutScrollX;
    private float maxRightOutScrollX;
    /**
     * This is the margin on each side of the centred default window.
     */
    private int headerViewWidth;
    /**
     * These are the resting x of each thumb. The left thumb rests so that its inner edge lands on
     * headerViewWidth, and the right thumb rests at the right margin.
     */
    private int defaultLeftPos;
    private int defaultRightPos;


    private int initSilderWidth;//计算出来的初始化的宽度值

    public MCRangeSlider(Context context) {
        this(context, null);
    }

    public MCRangeSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MCRangeSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RangeSlider, 0, 0);
        // If the attributes are absent, the thumb width falls back to 10 px and the border
        // thickness to 1 px.
        mThumbWidth = ta.getDimensionPixelOffset(R.styleable.RangeSlider_thumbWidth, 10);
        mLineSize = ta.getDimensionPixelOffset(R.styleable.RangeSlider_lineHeight, 1);


        mBgPaint = new Paint();
        mBgPaint.setColor(ta.getColor(R.styleable.RangeSlider_maskColor, DEFAULT_MASK_BACKGROUND));
        mLinePaint = new Paint();
        mLinePaint.setColor(ta.getColor(R.styleable.RangeSlider_lineColor, DEFAULT_LINE_COLOR));

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Drawable leftThumb = ta.getDrawable(R.styleable.RangeSlider_leftThumbDrawable);
        Drawable rightThumb = ta.getDrawable(R.styleable.RangeSlider_rightThumbDrawable);
        mLeftThumb = new ThumbView(context, mThumbWidth, leftThumb);
        mRightThumb = new ThumbView(context, mThumbWidth, rightThumb);

        ta.recycle();

        // onLayout puts both children at x 0, so all horizontal placement comes from setX.
        addView(mLeftThumb);
        addView(mRightThumb);


        // Defaults come from the display width, not the measured view width. For example, a 1080
        // px screen and a 750 px initSilderWidth give a headerViewWidth of 165; a 30 px thumb then
        // rests at 135 and the right thumb at 915.
        this.viewWidth = getResources().getDisplayMetrics().widthPixels;
        initSilderWidth = DensityUtils.dp2px(getContext(), 50) * MCVideoEditView.Default_Img_Count;
        headerViewWidth = (viewWidth - initSilderWidth) / 2;
        defaultLeftPos = headerViewWidth - mThumbWidth;
        defaultRightPos = viewWidth - headerViewWidth;
        mLeftThumb.setX(defaultLeftPos);
        mRightThumb.setX(defaultRightPos);


        // A ViewGroup skips onDraw by default; clearing the flag lets the borders and masks be
        // painted.
        setWillNotDraw(false);
    }

    /**
     * This converts the microsecond limits to pixel gaps and caps maxDistance at the whole video's
     * width. For example, at 0.0001 px/µs a 5 s minimum gives a minDistance of 500 and 60 s gives
     * 6000; a 30 s video (3000 px) then caps maxDistance at 3000.
     */
    public void initView(double pixelPerMicrosecond, double maxDurationMicrosecond, boolean isFirstEdit) {
        this.m_pixelPerMicrosecond = pixelPerMicrosecond;
        double f1 = m_pixelPerMicrosecond * video_min_time;
        minDistance = Math.floor(f1 + 0.5);
        f1 = m_pixelPerMicrosecond * Video_Cut_Max_Time;
        maxDistance = Math.floor(f1 + 0.5);

        double deviceRealWidth = m_pixelPerMicrosecond * maxDurationMicrosecond;
        double realWidth = Math.floor(deviceRealWidth + 0.5);
        if (maxDistance > realWidth) {
            maxDistance = realWidth;
        }
        if (isFirstEdit) {//第一次进入需要执行一次move，后面不需要再执行
            motifySelectDuringChanged(0, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // A disabled slider returns false even for ACTION_DOWN, so no gesture is tracked.
        if (!isEnabled()) return false;

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                mOriginalX = x;
                mLastX = x;
                mIsDragging = false;
                // The left thumb is tested first, so it wins where the two hit areas overlap.
                // Returning true on a hit keeps the gesture's later events coming here; a miss
                // falls through to return false.
                if (!mLeftThumb.isPressed()) {
                    if (mLeftThumb.inInTarget(x, y)) {
                        mLeftThumb.setPressed(true);
                        return true;
                    }
                }

                if (!mRightThumb.isPressed()) {
                    if (mRightThumb.inInTarget(x, y)) {
                        mRightThumb.setPressed(true);
                        return true;
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                x = (int) ev.getX();
                if (!mIsDragging) {
                    // A drag starts only after the finger passes the system touch slop from the
                    // down point. Until then mLastX keeps tracking, so the first drag delta is
                    // measured from the previous event rather than from the down point.
                    if (Math.abs(x - mOriginalX) > mTouchSlop) {
                        mIsDragging = true;
                    }
                }
                if (!mIsDragging) {
                    mLastX = x;
                    return false;
                }

                // This is the delta since the last move event, and its sign picks inward or
                // outward handling. A zero delta takes the rightward branch for the right thumb
                // and the leftward branch for the left thumb.
                int moveDistance = (x - mLastX);
                if (mLeftThumb.isPressed()) {
                    // This stops a scrolling parent from taking the gesture while a thumb is
                    // dragged; UP or CANCEL re-allows interception.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    moveLeftThumbByPixel(moveDistance);
                    invalidate();
                } else if (mRightThumb.isPressed()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    moveRightThumbByPixel(moveDistance);
                    invalidate();
                } else {
                    mLastX = x;
                    return false;
                }

                mLastX = x;
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsDragging = false;
                mLastX = 0;
                mOriginalX = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                // If both thumbs are still at rest, the press is reported as onKeyPlay. Otherwise
                // the final inner edges go to onKeyUp, unless a recentre animation already
                // reported them. While a recentre animation is still running, only the pressed
                // state is cleared.
                if (mLeftThumb.isPressed()) {

                    if (!isLeftAniFromRightToLeftLoadding) {
                        if (mLeftThumb.getX() == defaultLeftPos && mRightThumb.getX() == defaultRightPos) {
                            if (null != mRangeChangeListener) {
                                mRangeChangeListener.onKeyPlay(TYPE_LEFT);
                            }
                        } else {
                            if (null != mRangeChangeListener && !isLeftEnd) {
                                float leftWidth = mLeftThumb.getX() + mThumbWidth;
                                float rightWidth = mRightThumb.getX();
                                mRangeChangeListener.onKeyUp(TYPE_LEFT, leftWidth, rightWidth, true);
                            }
                        }
                        releaseLeftThumb();
                    } else {//此时正执行动画，不需要恢复原位置
                        mLeftThumb.setPressed(false);
                    }
                    // This is cleared on every release so the next gesture can move the left thumb
                    // again.
                    isLeftEnd = false;
                    invalidate();
                    return true;
                } else if (mRightThumb.isPressed()) {
                    if (!isRightAniFromLeftToRightLoadding) {
                        if (mLeftThumb.getX() == defaultLeftPos && mRightThumb.getX() == defaultRightPos) {
                            if (null != mRangeChangeListener) {
                                mRangeChangeListener.onKeyPlay(TYPE_RIGHT);
                            }
                        } else {
                            if (null != mRangeChangeListener && !isRightEnd) {
                                float leftWidth = mLeftThumb.getX() + mThumbWidth;
                                float rightWidth = mRightThumb.getX();
                                mRangeChangeListener.onKeyUp(TYPE_RIGHT, leftWidth, rightWidth, true);
                            }
                        }

                        releaseRightThumb();
                    } else {//此时正执行动画，不需要恢复原位置
                        mRightThumb.setPressed(false);
                    }
                    isRightEnd = false;
                    invalidate();
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * 右边滑块移动
     *
     * @param moveDistance
     */
    private void moveRightThumbByPixel(int moveDistance) {
        //如果右边已经执行停止动画，则停止往左移动
        if (isRightEnd) {
            return;
        }
        //如果当前正执行归位动画，则不执行移动
        if (isRightAniFromLeftToRightLoadding) {
            return;
        }
        // This is an inward drag, which shrinks the selection.
        if (moveDistance < 0) {

            //+8是重直滑动的误差
            if (!isRightAniLoadding || (isRightAniLoadding && moveDistance < -8)) {
                if (isRightAniLoadding) {
                    execMoveRightThumbAnimStop();
                }
                float rightNextPosX = mRightThumb.getX() + moveDistance;
                float leftPosX = mLeftThumb.getX();
                // The right thumb may not go left of the left thumb's resting x.
                rightNextPosX = rightNextPosX < defaultLeftPos ? defaultLeftPos : rightNextPosX;
                // If a step would bring the inner-edge gap below minDistance, the right thumb is
                // pinned exactly minDistance away instead. For example, with the left thumb at
                // 100, a thumb width of 30 and a minDistance of 500, the right thumb stops at 630.
                if (rightNextPosX - leftPosX - mThumbWidth >= minDistance) {
                    mRightThumb.setX(rightNextPosX);
                    // Reaching the left resting x while the left thumb is scrolled off to the left
                    // starts the animation that brings both thumbs and the strip back.
                    if (rightNextPosX == defaultLeftPos && leftPosX < defaultLeftPos) {//往左移动，右边已经到达默认位置
                        execMoveRightThumbAnimFromLeftToRightStart();
                    }
                } else {
                    mRightThumb.setX((float) (leftPosX + mThumbWidth + minDistance));
                    if (leftPosX < defaultLeftPos) {//说明此时已经停留在最左边
                        execMoveRightThumbAnimFromLeftToRightStart();
                    }
                }
                motifySelectDuringChanged(TYPE_RIGHT, false);
            }
        } else {//说明是往右边移动

            // On an outward drag, the thumb first returns toward its resting x and is clamped
            // there. At rest, it auto-scrolls while the gap is below maxDistance; otherwise it is
            // pinned maxDistance from the left inner edge.
            if (mRightThumb.getX() < defaultRightPos) {
                float rightPosX = mRightThumb.getX() + moveDistance;
                if (rightPosX < defaultRightPos) {
                    mRightThumb.setX(rightPosX);
                } else {
                    mRightThumb.setX(defaultRightPos);
                }
                motifySelectDuringChanged(TYPE_RIGHT, false);
            } else if (mRightThumb.getX() - mLeftThumb.getX() - mThumbWidth < maxDistance) {
                execMoveRightThumbAnimStart();//执行滑动左右，推出选性的动画
            } else {
                mRightThumb.setX((float) (mLeftThumb.getX() + mThumbWidth + maxDistance));
            }


        }

        return;
    }

    /**
     * 左边滑块移动
     *
     * @param moveDistance
     */
    private void moveLeftThumbByPixel(int moveDistance) {
        //如果左边已经执行停止动画，则停止移动
        if (isLeftEnd) {
            return;
        }

        //如果当前正执行归位动画，则不执行移动
        if (isLeftAniFromRightToLeftLoadding) {
            return;
        }

        // This is the left thumb's inward case. It mirrors the right thumb: the 8 px threshold
        // while auto-scrolling, the clamp at defaultRightPos and the pin at minDistance.
        if (moveDistance > 0) {//说明是往右边移动

            //8是垂直滑动的误差
            if (!isLeftAniLoadding || (isLeftAniLoadding && moveDistance > 8)) {
                if (isLeftAniLoadding) {
                    execMoveLeftThumbAnimStop();
                }
                float leftPosX = mLeftThumb.getX() + moveDistance;
                float rightPosX = mRightThumb.getX();

                leftPosX = leftPosX > defaultRightPos ? defaultRightPos : leftPosX;
                if (rightPosX - mThumbWidth - leftPosX >= minDistance) {
                    mLeftThumb.setX(leftPosX);
                    //执行移动时的操作
                    if (leftPosX == defaultRightPos && rightPosX > defaultRightPos) {
                        execMoveLeftThumbAnimFromRightToLeftStart();
                    }

                } else {
                    mLeftThumb.setX((float) (rightPosX - minDistance - mThumbWidth));
                    if (rightPosX > defaultRightPos) {
                        execMoveLeftThumbAnimFromRightToLeftStart();
                    }
                }

                motifySelectDuringChanged(TYPE_LEFT, false);
            }

        } else {//说明是往左边移动
            // An outward or zero step first returns the thumb toward its resting x. At rest, it
            // auto-scrolls backward while the gap is below maxDistance; otherwise the thumb is
            // pinned maxDistance from the right thumb.
            if (mLeftThumb.getX() > defaultLeftPos) {

                float leftPosX = mLeftThumb.getX() + moveDistance;
                if (leftPosX > defaultLeftPos) {
                    mLeftThumb.setX(leftPosX);
                } else {
                    mLeftThumb.setX(defaultLeftPos);
                }

                motifySelectDuringChanged(TYPE_LEFT, false);
            } else if ((mRightThumb.getX() - mLeftThumb.getX() - mThumbWidth) < maxDistance) {
                execMoveLeftThumbAnimStart();
            } else {
                mLeftThumb.setX((float) (mRightThumb.getX() - mThumbWidth - maxDistance));
            }

        }

        return;
    }

    /**
     * 释放右边指示器
     */
    private void releaseRightThumb() {


        // If the right thumb is at rest and the left thumb is out past its resting x, any
        // auto-scroll is stopped and both thumbs animate home. If the right thumb is inside its
        // resting x, both also animate home. In any other case both stay where they are.
        if (mRightThumb.getX() == defaultRightPos && mLeftThumb.getX() < defaultLeftPos) {//自动归位
            if (isRightAniLoadding) {
                execMoveRightThumbAnimStop();
            }
            execReleaseAnimator(mLeftThumb, mLeftThumb.getX(), defaultLeftPos);
            execReleaseAnimator(mRightThumb, mRightThumb.getX(), defaultRightPos);
        } else if (mRightThumb.getX() < defaultRightPos) {
            execReleaseAnimator(mLeftThumb, mLeftThumb.getX(), defaultLeftPos);
            execReleaseAnimator(mRightThumb, mRightThumb.getX(), defaultRightPos);
        }


        mRightThumb.setPressed(false);
    }

    /**
     * 释放左边指示器
     */
    private void releaseLeftThumb() {
        // This mirrors releaseRightThumb: both thumbs animate home when the left thumb is at rest
        // with the right thumb scrolled out, or when the left thumb sits inside its resting x.
        if (mLeftThumb.getX() == defaultLeftPos && mRightThumb.getX() > defaultRightPos) {//自动归位
            if (isLeftAniLoadding) {
                execMoveLeftThumbAnimStop();
            }
            execReleaseAnimator(mLeftThumb, mLeftThumb.getX(), defaultLeftPos);
            execReleaseAnimator(mRightThumb, mRightThumb.getX(), defaultRightPos);
        } else if (mLeftThumb.getX() > defaultLeftPos) {
            execReleaseAnimator(mLeftThumb, mLeftThumb.getX(), defaultLeftPos);
            execReleaseAnimator(mRightThumb, mRightThumb.getX(), defaultRightPos);
        }


        mLeftThumb.setPressed(false);
    }

    /**
     * Nothing is recomputed on resize; resting positions come from the screen width read in the
     * constructor.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is forced to EXACTLY the offered size, and both thumbs are measured with the
        // slider's own specs.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mLeftThumb.measure(widthMeasureSpec, heightMeasureSpec);
        mRightThumb.measure(widthMeasureSpec, heightMeasureSpec);


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both thumbs take the left thumb's measured size and sit at 0,0, so getX gives their
        // position within the slider.
        final int thumbWidth = mLeftThumb.getMeasuredWidth();
        final int thumbHeight = mLeftThumb.getMeasuredHeight();
        mLeftThumb.layout(0, 0, thumbWidth, thumbHeight);

        mRightThumb.layout(0, 0, thumbWidth, thumbHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int mLeftThumbWidth = mLeftThumb.getMeasuredWidth();

        float leftThumbStartX = mLeftThumb.getX();
        float rightThumbStartX = mRightThumb.getX();

        // The left thumb's right side and the right thumb's left side bound the selected span that
        // the border lines cover.
        float leftThumbEndX = leftThumbStartX + mLeftThumbWidth;
        float rightThumbEndX = rightThumbStartX;

        float lineHeight = mLineSize;


        //画上边框，进度边框
        canvas.drawRect(leftThumbEndX, 0, rightThumbEndX, lineHeight, mLinePaint);
        //画下边框，进度边框
        canvas.drawRect(leftThumbEndX, h - lineHeight, rightThumbEndX, h, mLinePaint);


        // Masks depend on the strip's scroll offset and total length, so they are drawn only when
        // a scroll listener is set.
        if (mScrollListener != null) {
            float scrollX = mScrollListener.getScrollX();
            float allDistance = mScrollListener.getAllDistance();

            // The left mask starts at headerViewWidth minus the scroll, floored at 0; the right
            // mask ends at allDistance - scrollX - headerViewWidth, capped at the width. For
            // example, with a headerViewWidth of 165, a scroll of 100 gives 65 and a scroll of 300
            // gives 0.
            float leftWidth = headerViewWidth - scrollX;
            float rightWidth = allDistance - scrollX - headerViewWidth;
            leftWidth = leftWidth < 0 ? 0 : leftWidth;
            rightWidth = rightWidth > w ? w : rightWidth;

            //画背景左边
            if (leftThumbStartX > mThumbWidth) {
                // The left mask extends to leftThumbStartX + mThumbWidth, so it also covers the
                // left thumb.
                canvas.drawRect(leftWidth, 0, leftThumbStartX + mThumbWidth, h, mBgPaint);
            }

            //画背景右边
            if (rightThumbStartX < w - mThumbWidth) {
                // The right mask starts at the right thumb's x and runs to rightWidth.
                canvas.drawRect(rightThumbStartX, 0, rightWidth, h, mBgPaint);
            }
        }

        return;
    }


    public void setRangeChangeListener(OnRangeChangeListener listener) {
        this.mRangeChangeListener = listener;
    }

    public void setRLScrollListener(OnRLScrollListener listener) {
        this.mScrollListener = listener;
    }

    /**
     * This moves one thumb's x from startX to endX over 200 ms. The slider is invalidated when the
     * animation ends, so the borders and masks are repainted at the final position.
     */
    public void execReleaseAnimator(final ThumbView mThumb, float startX, int endX) {
        ValueAnimator va = ValueAnimator.ofFloat(startX, endX).setDuration(200);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curX = (Float) animation.getAnimatedValue();
                mThumb.setX(curX);
            }
        });

        va.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        va.start();
    }

    /**
     * 右边开始滑动
     */
    private void execMoveRightThumbAnimStart() {


        // The auto-scroll length is the smaller of the strip's remaining scroll (allDistance -
        // scrollX - viewWidth) and the room left before maxDistance. For example, 3000, 500 and
        // 1080 give 1420, while a maxDistance of 3000 with a gap of 800 gives 2200; 1420 wins, so
        // scrolling stops at 1920.
        if (isRightAniLoadding) {
            return;
        }

        // The listener is read without a null check, so it must be set before a thumb is dragged
        // outward from rest.
        float allDistance = mScrollListener.getAllDistance();
        float scrollX = mScrollListener.getScrollX();
        float distance = allDistance - scrollX - viewWidth;
        float realDistance = (float) (maxDistance - (mRightThumb.getX() - mLeftThumb.getX() - mThumbWidth));
        distance = distance > realDistance ? realDistance : distance;
        maxLeftOutScrollX = scrollX + distance;
        if (distance > 0) {

            if (!isRightAniLoadding) {
                isRightAniLoadding = true;

                maxLeftScrollX = mLeftThumb.getX() - distance;
                // The first tick runs at once, and every later tick is posted 10 ms apart.
                moveRightRunable.run();

            }
        } else {
            if (isRightAniLoadding) {
                execMoveRightThumbAnimStop();
            }
        }


    }

    /**
     * 结束滑动
     */
    private void execMoveRightThumbAnimStop() {
        // Removing pending ticks ends the loop, and the thumbs stay where the last tick left them.
        isRightAniLoadding = false;
        mHandler.removeCallbacks(moveRightRunable);
    }


    /**
     * 左边滑块回到默认位置的动画，右边滑块随之移动
     */
    private void execMoveRightThumbAnimFromLeftToRightStart() {
        // The scroll, left x and span are captured once. Each frame moves the left thumb toward
        // rest, keeps the right thumb the same span away (capped at its rest) and scrolls back by
        // the left thumb's travel. For example, with the left thumb at -200 and the right at 500,
        // the span is 700; when the left thumb reaches 0, the scroll is 200 lower.
        final float scrollX = mScrollListener.getScrollX();
        isRightAniFromLeftToRightLoadding = true;
        final float currentLeftX = mLeftThumb.getX();

        final float distance = mRightThumb.getX() - currentLeftX;
        ValueAnimator va = ValueAnimator.ofFloat(currentLeftX, defaultLeftPos).setDuration(500);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curX = (Float) animation.getAnimatedValue();
                mLeftThumb.setX(curX);
                float rightX = curX + distance < defaultRightPos ? curX + distance : defaultRightPos;
                mRightThumb.setX(rightX);
                if (mScrollListener != null) {
                    mScrollListener.scrollX(scrollX - (curX - currentLeftX));
                }
            }
        });
        va.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // The range is reported as the captured span measured from the left rest, and the
            // right thumb is sent home. If the finger is still down, isRightEnd is set, so later
            // moves are ignored and release sends no second onKeyUp.
            @Override
            public void onAnimationEnd(Animator animation) {
                isRightAniFromLeftToRightLoadding = false;

                if (mRangeChangeListener != null) {
                    mRangeChangeListener.onKeyUp(TYPE_RIGHT, defaultLeftPos + mThumbWidth, defaultLeftPos + distance, false);
                }
                execReleaseAnimator(mRightThumb, mRightThumb.getX(), defaultRightPos);
                if (mRightThumb.isPressed()) {
                    isRightEnd = true;
                }


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        va.start();
    }


    /**
     * 左边已经到达最高处，还继续向左边滑动，此时应该滑RecyclerView
     */
    private void execMoveLeftThumbAnimStart() {

        if (isLeftAniLoadding) {
            return;
        }

        // The backward auto-scroll length is the current scroll offset, capped by the room left
        // before maxDistance, and any excess becomes the stop offset. For example, a scroll of
        // 1500 with 1000 px of room scrolls 1000 and stops at 500, while a scroll of 300 scrolls
        // all of it and stops at 0.
        float scrollX = mScrollListener.getScrollX();

        float distance = (float) (maxDistance - (mRightThumb.getX() - mLeftThumb.getX() - mThumbWidth));
        maxRightOutScrollX = 0;
        if (scrollX > distance) {
            maxRightOutScrollX = scrollX - distance;
            scrollX = distance;
        }

        if (scrollX > 0) {
            if (!isLeftAniLoadding) {
                isLeftAniLoadding = true;
                maxRightScrollX = mRightThumb.getX() + scrollX;
                moveLeftRunable.run();
            }
        } else {
            if (isLeftAniLoadding) {
                execMoveLeftThumbAnimStop();
            }
        }


    }

    /**
     * 结束滑动
     */
    private void execMoveLeftThumbAnimStop() {
        isLeftAniLoadding = false;
        mHandler.removeCallbacks(moveLeftRunable);
    }

    /**
     * 右边滑块回到默认位置的动画，左边滑块随之移动
     */
    private void execMoveLeftThumbAnimFromRightToLeftStart() {
        // This mirrors the left-to-right recentre. The right thumb animates to rest over 500 ms,
        // the left thumb keeps the captured span (floored at its rest), and the strip scrolls
        // forward by the right thumb's travel.
        final float scrollX = mScrollListener.getScrollX();
        isLeftAniFromRightToLeftLoadding = true;
        final float currentLeftX = mLeftThumb.getX();
        final float currentRightX = mRightThumb.getX();
        final float distance = currentRightX - currentLeftX;
        ValueAnimator va = ValueAnimator.ofFloat(currentRightX, defaultRightPos).setDuration(500);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curX = (Float) animation.getAnimatedValue();
                mRightThumb.setX(curX);
                float leftX = curX - distance > defaultLeftPos ? curX - distance : defaultLeftPos;
                mLeftThumb.setX(leftX);
                if (mScrollListener != null) {
                    mScrollListener.scrollX(scrollX + (currentRightX - curX));
                }
            }
        });
        va.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The range is reported as the span ending at the right rest, and the left thumb
                // is sent home. If the thumb is still held, isLeftEnd is set, which blocks further
                // left moves and the release onKeyUp.
                isLeftAniFromRightToLeftLoadding = false;

                if (mRangeChangeListener != null) {
                    mRangeChangeListener.onKeyUp(TYPE_RIGHT, defaultRightPos - distance + mThumbWidth, defaultRightPos, false);
                }
                execReleaseAnimator(mLeftThumb, mLeftThumb.getX(), defaultLeftPos);
                if (mLeftThumb.isPressed()) {
                    isLeftEnd = true;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        va.start();
    }

    /**
     * This reports the live range as the left thumb's inner edge and the right thumb's x.
     * isIniting is true only for the first-edit call from initView.
     */
    private void motifySelectDuringChanged(int type, boolean isIniting) {
        float navWidth = mLeftThumb.getX() + mThumbWidth;
        float valueWidth = mRightThumb.getX();
        if (mRangeChangeListener != null) {
            mRangeChangeListener.onKeyMove(type, navWidth, valueWidth, isIniting);
        }
    }

    /**
     * This is true from a thumb hit on ACTION_DOWN until that gesture's UP or CANCEL.
     */
    public boolean isScroll() {
        return mLeftThumb.isPressed() || mRightThumb.isPressed();
    }

    /**
     * postInvalidate lets this be called off the UI thread as well.
     */
    public void notifyUpdateView() {
        postInvalidate();
    }
}
