/*
 * Implements a two-handle range picker that sits over a horizontally scrolling strip and converts
 * the chosen pixel span into callbacks. Touch handling in onTouchEvent routes drags to
 * moveLeftThumbByPixel or moveRightThumbByPixel, which clamp the thumbs between fixed default
 * positions and the minimum and maximum spans set by initView. When a thumb is held at a default
 * edge, the main-thread runnables or 500 ms animators scroll the strip through OnRLScrollListener
 * and move the opposite thumb. On release the thumbs animate back to the defaults. Range changes
 * go out through OnRangeChangeListener, and onDraw paints the selection lines and the dimming
 * masks from the current thumb x values.
 */
package library.mv.com.flicker.newtemplate.view;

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
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

import library.mv.com.flicker.Interface.OnRLScrollListener;
import library.mv.com.flicker.Interface.OnRangeChangeListener;
import library.mv.com.flicker.taobao.view.MCVideoEditView;
import library.mv.com.flicker.taobao.view.ThumbView;
import library.mv.com.mssdklibrary.R;

/**
 * The selected span always runs from the left thumb's right edge (its x plus mThumbWidth) to the
 * right thumb's x; every callback and limit check uses that convention.
 */
public class NewVideoRangeSlider extends ViewGroup {

    /**
     * 设置选择的最短时间 单位us
     */
    private long video_min_time = Video_Cut_Min_Time;

    /**
     * 设置选择的最大时间 单位us
     */
    private long video_max_time = Video_Cut_Max_Time;

    /**
     * 最短时间 5秒
     */
    private static long Video_Cut_Min_Time = 5 * 1000000;

    /**
     * 最大时间  60秒
     */
    private static long Video_Cut_Max_Time = 60 * 1000000;

    /**
     * 每微秒所占的像素值
     */
    private double m_pixelPerMicrosecond = 0;


    /**
     * 左侧边界的位置
     */
    private int defaultLeftPos;
    /**
     * 右侧边界的位置
     */
    private int defaultRightPos;

    /**
     * 当前view 占屏幕宽度
     */
    private int viewWidth;

    /**
     * 默认缩略图加载完成的总宽度
     */
    private int initSilderWidth;

    /**
     * 最小选择像素值
     */
    private double minDistance;

    /**
     * 最长选择像素距离
     */
    private double maxDistance;

    /**
     * Only the stored value changes here; minDistance and maxDistance are recomputed from it on
     * the next initView call, so set limits before initView.
     */
    public void setVideo_min_time(long video_min_time) {
        this.video_min_time = video_min_time;
    }

    public void setVideo_max_time(long video_max_time) {
        this.video_max_time = video_max_time;
    }

    /**
     * Type to indicate that the left/top thumb is currently being dragged by the user.
     */
    public static final int TYPE_LEFT = 1;

    /**
     * Type to indicate that the right/bottom thumb is currently being dragged by the user.
     */
    public static final int TYPE_RIGHT = 2;

    /**
     * default mask background color
     */
    private static final int DEFAULT_MASK_BACKGROUND = 0xa0000000;


    /**
     * default select line color
     */
    private static final int DEFAULT_LINE_COLOR = 0xFFFF584C;

    /**
     * Thumb 的宽度
     * */
    private int mThumbWidth;
    /**
     * Thickness in pixels of the top and bottom selection bars drawn in onDraw; defaults to 1 when
     * the attribute is absent.
     */
    private float mLineSize;

    /**
     * Touch x at ACTION_DOWN, compared against mTouchSlop to decide when a drag really starts.
     */
    private int mOriginalX;
    /**
     * Touch x of the previous event, so each ACTION_MOVE applies only the delta since the last one
     * rather than since the down point.
     */
    private int mLastX;

    /**
     * The two thumbs are the only children; onLayout places both at 0, so their horizontal
     * position comes entirely from setX.
     */
    private final ThumbView mLeftThumb;
    private final ThumbView mRightThumb;

    private final Paint mBgPaint;
    private final Paint mLinePaint;

    /**
     * Used to allow for intercepting touch events when nested within a scrollable view.
     */
    private int mTouchSlop;

    /**
     * Becomes true only after the finger has moved more than mTouchSlop from mOriginalX; small
     * jitter before that moves nothing.
     */
    private boolean mIsDragging;
    /**
     * Receives key-move, key-up and key-play notifications; every call site checks it for null.
     */
    private OnRangeChangeListener mRangeChangeListener;
    /**
     * Supplies and drives the strip's scroll offset and total width; the auto-scroll start methods
     * read it without a null check, so it must be set before a drag can reach a default edge.
     */
    private OnRLScrollListener mScrollListener;


    public NewVideoRangeSlider(Context context) {
        this(context, null);
    }

    public NewVideoRangeSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewVideoRangeSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Dimension defaults are raw pixels (10 for the thumb, 1 for the line), not dp; the array
        // is recycled only after both thumb drawables are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSlider, 0, 0);
        mThumbWidth = a.getDimensionPixelOffset(R.styleable.RangeSlider_thumbWidth,10);
        mLineSize = a.getDimensionPixelOffset(R.styleable.RangeSlider_lineHeight, 1);
        mBgPaint = new Paint();

        mBgPaint.setColor(a.getColor(R.styleable.RangeSlider_maskColor, DEFAULT_MASK_BACKGROUND));
        mLinePaint = new Paint();
        mLinePaint.setColor(a.getColor(R.styleable.RangeSlider_lineColor, DEFAULT_LINE_COLOR));

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

        Drawable leftDrawable = a.getDrawable(R.styleable.RangeSlider_leftThumbDrawable);
        Drawable rightDrawable = a.getDrawable(R.styleable.RangeSlider_rightThumbDrawable);

        mLeftThumb = new ThumbView(context,mThumbWidth,leftDrawable);
        mRightThumb = new ThumbView(context,mThumbWidth,rightDrawable);
        a.recycle();

        addView(mLeftThumb);
        addView(mRightThumb);

        // Defaults are based on the display width, not the measured width, so they assume the
        // slider spans the full screen.
        viewWidth = getResources().getDisplayMetrics().widthPixels;
        initSilderWidth = DensityUtils.dp2px(getContext(), 50) * MCVideoEditView.Default_Img_Count;

        // Centres the thumbnail strip on screen: with a 1080 px screen and a 900 px strip,
        // headerViewWidth is 90, the left default is 90 minus the thumb width (80 for 10 px
        // thumbs), and the right default is 990.
        headerViewWidth = (viewWidth - initSilderWidth) / 2;

        defaultLeftPos = headerViewWidth - mThumbWidth;
        defaultRightPos = viewWidth - headerViewWidth;
        mLeftThumb.setX(defaultLeftPos);
        mRightThumb.setX(defaultRightPos);

        // ViewGroup skips onDraw by default; this is needed for the lines and masks to appear.
        setWillNotDraw(false);
    }



    /**
     * Bound to the main looper, so both auto-scroll runnables run on the UI thread and can be
     * cancelled with removeCallbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * True while moveRightRunable keeps rescheduling itself; it guards against starting a second
     * loop and is cleared by the runnable or by execMoveRightThumbAnimStop.
     */
    private boolean isRightAniLoadding = false;
    /**
     * 滑动右侧handler时，到达最大值，启动左侧移动的Runable
     */
    private float maxLeftScrollX;

    /**
     * Scroll offset that the listener is set to exactly when the right-edge loop reaches its
     * target, so the last step lands precisely on it and never overshoots.
     */
    private float maxLeftOutScrollX;

    /**
     * Each 10 ms tick moves the left thumb 10 px left and scrolls the strip 10 px forward, so the
     * right thumb stays at its edge while the span grows. When the next step would reach
     * maxLeftScrollX, it snaps to the final values and stops; otherwise it posts itself again.
     */
    private Runnable moveRightRunable = new Runnable() {
        @Override
        public void run() {
            float currentLeftX = mLeftThumb.getX();
            currentLeftX = currentLeftX - 10;
            if (currentLeftX <= maxLeftScrollX) {
                mLeftThumb.setX(maxLeftScrollX);
                if (mScrollListener != null) {
                    mScrollListener.scrollX(maxLeftOutScrollX);
                }
                motifySelectDuringChanged(TYPE_RIGHT, false);
                isRightAniLoadding = false;
            } else {
                mLeftThumb.setX(currentLeftX);
                if (mScrollListener != null) {
                    float scrollX = mScrollListener.getScrollX() + 10;
                    mScrollListener.scrollX(scrollX);
                }
                motifySelectDuringChanged(TYPE_RIGHT, false);
                mHandler.postDelayed(moveRightRunable, 10);
            }
        }
    };

    /**
     * Set when the left-to-right recovery animation ends while the right thumb is still held; it
     * blocks further right moves and the key-up callback until ACTION_UP clears it.
     */
    private boolean isRightEnd = false;
    /**
     * 偏移动画是否正在加载中
     */
    private boolean isRightAniFromLeftToRightLoadding = false;

    /**
     * True while moveLeftRunable is looping; it plays the same role for the left edge as
     * isRightAniLoadding does for the right.
     */
    private boolean isLeftAniLoadding = false;


    /**
     * 当执行左侧滑动的时候，达到最右侧值后，执行加载右侧滑动的时候runable
     */
    private float maxRightScrollX;

    /**
     * Scroll offset applied when the left-edge loop finishes; execMoveLeftThumbAnimStart computes
     * it and never lets it go below 0.
     */
    private float maxRightOutScrollX;

    /**
     * Mirror of moveRightRunable: each tick pushes the right thumb 10 px right and scrolls the
     * strip back 10 px, keeping the left thumb at its edge. It stops once the thumb would pass
     * maxRightScrollX.
     */
    private Runnable moveLeftRunable = new Runnable() {
        @Override
        public void run() {
            float currentRightX = mRightThumb.getX();
            currentRightX = currentRightX + 10;
            if (currentRightX > maxRightScrollX) {
                mRightThumb.setX(maxRightScrollX);
                if (mScrollListener != null) {
                    mScrollListener.scrollX(maxRightOutScrollX);
                }
                motifySelectDuringChanged(TYPE_LEFT, false);
                isLeftAniLoadding = false;
            } else {
                mRightThumb.setX(currentRightX);
                if (mScrollListener != null) {
                    float scrollX = mScrollListener.getScrollX() - 10;
                    mScrollListener.scrollX(scrollX);
                }
                motifySelectDuringChanged(TYPE_LEFT, false);
                mHandler.postDelayed(moveLeftRunable, 10);
            }
        }
    };

    /**
     * Left-side counterpart of isRightEnd, set when the right-to-left recovery animation ends
     * while the left thumb is held.
     */
    private boolean isLeftEnd = false;
    private boolean isLeftAniFromRightToLeftLoadding = false;

    /**
     * Screen width not covered by the thumbnail strip on each side; onDraw also uses it to find
     * where the strip's content starts and ends on screen.
     */
    private int headerViewWidth;

    /**
     * Converts the time limits to pixel spans, rounding half up with floor(x + 0.5). At 0.0001
     * px/us, 5 s gives 500 px and 60 s gives 6000 px; a 30 s video gives a total of 3000 px, so
     * maxDistance is capped at 3000. With isUpdateMoniter, the current span is reported once with
     * type 0 and callBackKey true.
     */
    public void initView(double pixelPerMicrosecond, final double videoDuration,boolean isUpdateMoniter) {
        m_pixelPerMicrosecond = pixelPerMicrosecond;
        minDistance = Math.floor(m_pixelPerMicrosecond*video_min_time +0.5);
        maxDistance = Math.floor(m_pixelPerMicrosecond*video_max_time +0.5 );

        double totalDistance = Math.floor(m_pixelPerMicrosecond * videoDuration +0.5);
        if(maxDistance>totalDistance){
            maxDistance = totalDistance;
        }

        if(isUpdateMoniter){
            motifySelectDuringChanged(0,true);
        }

    }

    /**
     * Claims the gesture only when ACTION_DOWN lands on a thumb; the pressed flag on that thumb
     * then decides which one the later events move.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();

                mOriginalX = x;
                mLastX = mOriginalX;
                mIsDragging = false;
                // The left thumb is tested first, so when the two touch targets overlap the left
                // one wins.
                if (!mLeftThumb.isPressed() && mLeftThumb.inInTarget(x, y)) {
                    mLeftThumb.setPressed(true);
                    return true;
                } else if (!mRightThumb.isPressed() && mRightThumb.inInTarget(x, y)){
                    mRightThumb.setPressed(true);
                    return true;
                }
                // Returning false for a down that misses both thumbs means the view gets no
                // further events for that gesture.
                break;
            case MotionEvent.ACTION_MOVE:
                int tempx = (int) event.getX();
                if (!mIsDragging && Math.abs(tempx - mOriginalX) > mTouchSlop) {
                    mIsDragging = true;
                }
                boolean intercept = false;
                if (mIsDragging) {
                    // The offset is taken from mLastX, which is also updated while still inside
                    // the slop, so the first real drag step does not jump by the whole slop
                    // distance.
                    int diff = tempx - mLastX;

                    if (mLeftThumb.isPressed()) {
                        intercept = true;
                        // Stops a scrolling parent from taking over the gesture while a thumb is
                        // being dragged; this is undone on up or cancel.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        this.moveLeftThumbByPixel(diff);
                        invalidate();
                    } else if (mRightThumb.isPressed()) {
                        intercept = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        this.moveRightThumbByPixel(diff);
                        invalidate();
                    }
                }
                mLastX = tempx;
                return intercept;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsDragging = false;
                mLastX = 0;
                mOriginalX = 0;
                // Resetting the tracking values here leaves the next gesture starting from a clean
                // state even after a cancel.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mLeftThumb.isPressed()) {
                    if(!isLeftAniFromRightToLeftLoadding){
                        // With both thumbs still at their defaults, the release counts as a tap
                        // and triggers onKeyPlay instead of a range update.
                        if(mLeftThumb.getX() == defaultLeftPos && mRightThumb.getX() == defaultRightPos){
                            if(mRangeChangeListener!=null){
                                mRangeChangeListener.onKeyPlay(TYPE_LEFT);
                            }
                        }else{
                            // When isLeftEnd is set, the recovery animation has already reported
                            // the range through onKeyUp, so it is not sent twice.
                            if(mRangeChangeListener!=null && !isLeftEnd){
                                mRangeChangeListener.onKeyUp(TYPE_LEFT, mLeftThumb.getX() + mThumbWidth, mRightThumb.getX(),true);
                            }
                        }
                        releaseLeftThumb();
                    }else{
                        mLeftThumb.setPressed(false);
                    }
                    // Cleared on every release so the block applies only to the gesture in which
                    // the animation finished.
                    isLeftEnd = false;
                } else if (mRightThumb.isPressed()) {
                    if(!isRightAniFromLeftToRightLoadding){
                        if(mLeftThumb.getX() == defaultLeftPos && mRightThumb.getX() == defaultRightPos){
                            if(mRangeChangeListener!=null){
                                mRangeChangeListener.onKeyPlay(TYPE_RIGHT);
                            }
                        }else{
                            if(mRangeChangeListener!=null && !isRightEnd) {
                                mRangeChangeListener.onKeyUp(TYPE_RIGHT, mLeftThumb.getX() + mThumbWidth, mRightThumb.getX(),true);
                            }
                        }
                        releaseRightThumb();
                    }else{
                        mRightThumb.setPressed(false);
                    }
                    isRightEnd = false;
                } else {
                    return false;
                }
                invalidate();
                return true;
        }
        return false;
    }


    /**
     * Handles right-thumb drags. Dragging left shrinks the span down to minDistance; dragging
     * right moves the thumb up to defaultRightPos. Further pushes at that edge start the
     * auto-scroll loop while the span is under maxDistance.
     */
    private void moveRightThumbByPixel(int diff) {
        if(isRightEnd){
            return;
        }
        if(isRightAniFromLeftToRightLoadding){
            return;
        }

        if(diff < 0){
            if(isRightAniLoadding){
                // While auto-scroll is running, leftward steps of 8 px or less are ignored, so
                // small finger drift at the edge does not cancel the scroll.
                if(diff < -8){
                    if(isRightAniLoadding){
                        execMoveRightThumbAnimStop();
                    }
                    float rightHandlerX = mRightThumb.getX();
                    rightHandlerX = rightHandlerX + diff;
                    float leftHandlerX = mLeftThumb.getX();
                    // The thumb can go no further left than the left thumb's default x.
                    rightHandlerX = rightHandlerX < defaultLeftPos ? defaultLeftPos : rightHandlerX;
                    float lefrRightDistance = rightHandlerX - leftHandlerX;
                    // Keeps the gap between the thumbs at least minDistance; otherwise the thumb
                    // is pinned exactly minDistance past the left thumb's right edge.
                    if((lefrRightDistance - mThumbWidth) >= minDistance){
                        mRightThumb.setX(rightHandlerX);
                        // The left thumb is scrolled off screen, so once the right thumb hits the
                        // left limit the pair is animated back to bring the left end into view.
                        if(rightHandlerX == defaultLeftPos && leftHandlerX < defaultLeftPos){
                            execMoveRightThumbAnimFromLeftToRightStart();
                        }
                    }else{
                        mRightThumb.setX((float) (leftHandlerX + mThumbWidth + minDistance));
                        if(leftHandlerX < defaultLeftPos){
                            execMoveRightThumbAnimFromLeftToRightStart();
                        }
                    }
                    motifySelectDuringChanged(TYPE_RIGHT, false);
                }
            }else{
                if(isRightAniLoadding){
                    execMoveRightThumbAnimStop();
                }
                float rightHandlerX = mRightThumb.getX();
                rightHandlerX = rightHandlerX + diff;
                float leftHandlerX = mLeftThumb.getX();
                rightHandlerX = rightHandlerX < defaultLeftPos ? defaultLeftPos : rightHandlerX;
                if(rightHandlerX - leftHandlerX - mThumbWidth >= minDistance){
                    mRightThumb.setX(rightHandlerX);
                    if(rightHandlerX == defaultLeftPos && leftHandlerX < defaultLeftPos){
                        execMoveRightThumbAnimFromLeftToRightStart();
                    }
                }else{
                    mRightThumb.setX((float) (leftHandlerX + mThumbWidth + minDistance));
                    if(leftHandlerX < defaultLeftPos){
                        execMoveRightThumbAnimFromLeftToRightStart();
                    }
                }
                motifySelectDuringChanged(TYPE_RIGHT, false);
            }
        }else{
            // Inside the default edge, a rightward drag only moves the thumb, clamped at
            // defaultRightPos.
            if(mRightThumb.getX()<defaultRightPos){  //小于默认位置时，向右移动但不超过默认位置
                float rightHandlerX = mRightThumb.getX();
                rightHandlerX = rightHandlerX + diff;
                if(rightHandlerX<defaultRightPos){
                    mRightThumb.setX(rightHandlerX);
                }else{
                    mRightThumb.setX(defaultRightPos);
                }
                motifySelectDuringChanged(TYPE_RIGHT, false);
            }else{
                // At the edge, a push either starts the loop or, once the span is already at
                // maxDistance, pins the thumb so the span equals exactly maxDistance.
                float leftHandlerX = mLeftThumb.getX();
                float rightHandlerX = mRightThumb.getX();
                if (rightHandlerX - leftHandlerX - mThumbWidth < maxDistance) {
                    execMoveRightThumbAnimStart();
                } else {
                    mRightThumb.setX((float) (leftHandlerX + mThumbWidth + maxDistance));
                }
            }
        }
    }

    /**
     * Mirror of moveRightThumbByPixel for the left thumb: rightward drags shrink the span to
     * minDistance with the right default as a limit. Leftward drags stop at defaultLeftPos, and
     * pushing past it starts the left auto-scroll loop.
     */
    private void moveLeftThumbByPixel(int diff) {
        if(isLeftEnd){
            return;
        }
        if(isLeftAniFromRightToLeftLoadding){
            return;
        }
        if(diff > 0){
            if(isLeftAniLoadding){
                // Same 8 px dead zone as on the right side, here for rightward steps while the
                // left loop runs.
                if(diff > 8){
                    if(isLeftAniLoadding){
                        execMoveLeftThumbAnimStop();
                    }
                    float leftHandlerX = mLeftThumb.getX();
                    leftHandlerX = leftHandlerX + diff;
                    float rightHandlerX = mRightThumb.getX();
                    leftHandlerX = leftHandlerX > defaultRightPos ? defaultRightPos : leftHandlerX;
                    if(rightHandlerX - mThumbWidth -leftHandlerX >= minDistance){
                        mLeftThumb.setX(leftHandlerX);
                        if(leftHandlerX == defaultRightPos && rightHandlerX > defaultRightPos){
                            execMoveLeftThumbAnimFromRightToLeftStart();
                        }
                    }else{
                        // Pins the left thumb so its right edge sits exactly minDistance before
                        // the right thumb.
                        mLeftThumb.setX((float) (rightHandlerX - minDistance - mThumbWidth));
                        if(rightHandlerX > defaultRightPos){
                            execMoveLeftThumbAnimFromRightToLeftStart();
                        }
                    }
                    motifySelectDuringChanged(TYPE_LEFT, false);
                }
            }else{
                if(isLeftAniLoadding){
                    execMoveLeftThumbAnimStop();
                }
                float leftHandlerX = mLeftThumb.getX();
                leftHandlerX = leftHandlerX + diff;
                float rightHandlerX = mRightThumb.getX();
                leftHandlerX = leftHandlerX > defaultRightPos ? defaultRightPos : leftHandlerX;
                if(rightHandlerX - mThumbWidth -leftHandlerX >= minDistance){
                    mLeftThumb.setX(leftHandlerX);
                    if(leftHandlerX == defaultRightPos && rightHandlerX > defaultRightPos){
                        execMoveLeftThumbAnimFromRightToLeftStart();
                    }
                }else{
                    mLeftThumb.setX((float) (rightHandlerX - minDistance - mThumbWidth));
                    if(rightHandlerX > defaultRightPos){
                        execMoveLeftThumbAnimFromRightToLeftStart();
                    }
                }
                motifySelectDuringChanged(TYPE_LEFT, false);
            }
        }else{
            // Only a thumb right of its default moves freely, and it is clamped back to
            // defaultLeftPos.
            if(mLeftThumb.getX()>defaultLeftPos){  //大于默认位置时，向左移动但不超过默认位置
                float leftHandlerX = mLeftThumb.getX();
                leftHandlerX = leftHandlerX + diff;
                if(leftHandlerX>defaultLeftPos){
                    mLeftThumb.setX(leftHandlerX);
                }else{
                    mLeftThumb.setX(defaultLeftPos);
                }
                motifySelectDuringChanged(TYPE_LEFT, false);
            }else{
                // At the left edge: scroll the strip back while the span can still grow; at
                // maxDistance the thumb is pinned to give exactly that span.
                float leftHandlerX = mLeftThumb.getX();
                float rightHandlerX = mRightThumb.getX();
                if (rightHandlerX - leftHandlerX - mThumbWidth < maxDistance) {
                    execMoveLeftThumbAnimStart();
                } else {
                    mLeftThumb.setX((float) (rightHandlerX - mThumbWidth - maxDistance));
                }
            }
        }
    }

    /**
     *  当释放右侧的InputX 将自动选择当前正常区域，如果超过最短最长区域，将弹回原位
     *
     */
    private void releaseRightThumb() {
        // Right thumb at its edge with the left thumb scrolled off screen: the loop is stopped and
        // both thumbs slide back to their defaults.
        if(mRightThumb.getX() == defaultRightPos && mLeftThumb.getX() < defaultLeftPos){
            if(isRightAniLoadding){
                execMoveRightThumbAnimStop();
            }
            execReleaseAnimator(mLeftThumb, mLeftThumb.getX(), defaultLeftPos);
            execReleaseAnimator(mRightThumb, mRightThumb.getX(), defaultRightPos);
        }else{
            // A right thumb pulled inside its default also makes both thumbs return; when it sits
            // at or beyond the edge otherwise, the thumbs stay where they are.
            if(mRightThumb.getX()<defaultRightPos){
                execReleaseAnimator(mLeftThumb, mLeftThumb.getX(), defaultLeftPos);
                execReleaseAnimator(mRightThumb, mRightThumb.getX(), defaultRightPos);
            }
        }
        mRightThumb.setPressed(false);;
    }


    /**
     *  当释放左侧的InputX 将自动选择当前正常区域，如果超过最短最长区域，将弹回原位
     *
     */
    private void releaseLeftThumb() {
        // Left counterpart: the left thumb at its edge with the right thumb pushed off screen
        // stops the loop, and both thumbs return to their defaults.
        if(mLeftThumb.getX() == defaultLeftPos && mRightThumb.getX() > defaultRightPos){
            if(isLeftAniLoadding){
                execMoveLeftThumbAnimStop();
            }
            execReleaseAnimator(mLeftThumb, mLeftThumb.getX(), defaultLeftPos);
            execReleaseAnimator(mRightThumb, mRightThumb.getX(), defaultRightPos);
        }else{
            if(mLeftThumb.getX()>defaultLeftPos){
                execReleaseAnimator(mLeftThumb, mLeftThumb.getX(), defaultLeftPos);
                execReleaseAnimator(mRightThumb, mRightThumb.getX(), defaultRightPos);
            }
        }
        mLeftThumb.setPressed(false);;
    }



    /**
     * Each thumb receives the same exact-width spec as the slider and the parent's height spec;
     * the thumb's own measuring decides what width it actually takes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY);
        super.onMeasure(childWidthSpec, heightMeasureSpec);

        mLeftThumb.measure(childWidthSpec, heightMeasureSpec);
        mRightThumb.measure(childWidthSpec, heightMeasureSpec);
    }

    /**
     * Both children sit at the origin; their on-screen x comes only from the setX calls elsewhere.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = mLeftThumb.getMeasuredWidth();
        int h = mLeftThumb.getMeasuredHeight();

        mLeftThumb.layout(0, 0, w, h);
        mRightThumb.layout(0, 0, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

    }

    /**
     * Drawing reads the thumbs' current x, so every thumb move must be followed by an invalidate
     * for the lines and masks to follow.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int thumbWidth = mLeftThumb.getMeasuredWidth();

        float fromX = mLeftThumb.getX();
        float toX = mRightThumb.getX();

        //draw top and bottom selection lines
        float middleLineX = fromX + thumbWidth;
        // Both bars span from the left thumb's right edge to the right thumb's x, one at the top
        // and one at the bottom.
        canvas.drawRect(middleLineX, 0, toX, mLineSize, mLinePaint);
        canvas.drawRect(middleLineX, height - mLineSize, toX, height, mLinePaint);

        // Masks depend on the scroll state, so nothing is dimmed without a scroll listener.
        if(mScrollListener!=null){
            float currentScrollX = mScrollListener.getScrollX();
            float allDistance = mScrollListener.getAllDistance();

            // The strip's content starts at headerViewWidth and ends headerViewWidth before
            // allDistance in scroll coordinates; for example, header 90 and scroll 100 give -10,
            // which is clamped to 0.
            float drawX1 = headerViewWidth - currentScrollX;
            float drawX2 = allDistance - currentScrollX - headerViewWidth;

            if(drawX1 < 0){
                drawX1 = 0;
            }
            if(drawX2 > width){
                drawX2 = width;
            }

            //左侧进度条不绘制选中背景色
            if(fromX > mThumbWidth){
                // Dims from the content start up to the left thumb's right edge, covering the
                // thumb itself.
                canvas.drawRect(drawX1, 0, fromX + mThumbWidth, height, mBgPaint);
            }

            //右侧进度条不绘制选中背景色
            if(toX < width - mThumbWidth){
                // Dims from the right thumb to the visible end of the content.
                canvas.drawRect(toX, 0, drawX2, height, mBgPaint);
            }
        }
    }

    public void setRangeChangeListener(OnRangeChangeListener listener) {
        this.mRangeChangeListener = listener;
    }

    public void setRLScrollListener(OnRLScrollListener listener){
        this.mScrollListener = listener;
    }


    /**
     * 释放Thumb的时候创建动画效果
     *
     * @param thumb
     * @param fromx
     * @param tox
     */
    public void execReleaseAnimator(final ThumbView thumb, float fromx, int tox) {
        // Animates a thumb's x over 200 ms; the end listener invalidates so the lines and masks
        // match the final position.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromx, tox).setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                thumb.setX(currentValue);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Starts the right-edge loop. The scroll distance is the smaller of the content left to scroll
     * and the room left before maxDistance. For example, total 5000, scroll 0 and view 1080 give
     * 3920; maxDistance 3000 with a 900 px gap gives 2100, so the loop scrolls 2100 px in about
     * 210 ticks.
     */
    private void execMoveRightThumbAnimStart() {
        if(isRightAniLoadding){
            return;
        }
        float allDistance = mScrollListener.getAllDistance();
        float currentScrollX = mScrollListener.getScrollX();

        float subInKey = allDistance - currentScrollX - viewWidth;
        float subOutKey = (float) (maxDistance - (mRightThumb.getX() - mLeftThumb.getX() - mThumbWidth));

        float minScrollDistance = subInKey > subOutKey ? subOutKey : subInKey;

        maxLeftOutScrollX = currentScrollX + minScrollDistance;

        if(minScrollDistance>0){
            if (!isRightAniLoadding) {
                isRightAniLoadding = true;
                // The first step runs synchronously; later steps come from the handler.
                maxLeftScrollX = mLeftThumb.getX() - minScrollDistance;
                moveRightRunable.run();
            }
        }else{
            if(isRightAniLoadding){
                execMoveRightThumbAnimStop();
            }
        }
    }

    /**
     * Clearing the flag and removing pending callbacks together ends the loop.
     */
    private void execMoveRightThumbAnimStop(){
        isRightAniLoadding = false;
        mHandler.removeCallbacks(moveRightRunable);
    }


    /**
     * Over 500 ms, slides the left thumb back to its default and moves the right thumb with it at
     * the same offset (clamped at its default). It scrolls the strip back by the same distance so
     * the content stays aligned under the thumbs.
     */
    private void execMoveRightThumbAnimFromLeftToRightStart() {
        final float leftXLastValue = mScrollListener.getScrollX();
        isRightAniFromLeftToRightLoadding = true;
        final float leftXStartX = mLeftThumb.getX();
        final float rightXStartX = mRightThumb.getX();
        final float subThumb = rightXStartX - leftXStartX;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(leftXStartX, defaultLeftPos).setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                mLeftThumb.setX(currentValue);
                float moveDistance = currentValue - leftXStartX;
                mRightThumb.setX((currentValue + subThumb) < defaultRightPos ? (currentValue + subThumb) : defaultRightPos);
                if(mScrollListener!=null){
                    mScrollListener.scrollX(leftXLastValue - moveDistance);
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isRightAniFromLeftToRightLoadding = false;
                if(mRangeChangeListener!=null){
                    // The reported span uses the offset captured at the start, placed from the
                    // left default, with callBackKey false.
                    mRangeChangeListener.onKeyUp(TYPE_RIGHT, defaultLeftPos + mThumbWidth, defaultLeftPos + subThumb,false);
                }
                // After reporting, the right thumb returns to its default over 200 ms.
                execReleaseAnimator(mRightThumb, mRightThumb.getX(), defaultRightPos);
                if(mRightThumb.isPressed()){
                    isRightEnd = true;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }



    /**
     * Starts the left-edge loop. The scroll-back is limited by the current offset and by the room
     * before maxDistance. With offset 1500 and 2100 px of room, the loop moves 1500 px and ends at
     * offset 0; with offset 3000, it moves 2100 px and ends at 900.
     */
    private void execMoveLeftThumbAnimStart() {
        if(isLeftAniLoadding){
            return;
        }
        float currentScrollX = mScrollListener.getScrollX();

        float subOutKey = (float) (maxDistance - (mRightThumb.getX() - mLeftThumb.getX() - mThumbWidth));

        maxRightOutScrollX = 0;
        if(currentScrollX > subOutKey){
            maxRightOutScrollX = currentScrollX - subOutKey;
            currentScrollX = subOutKey;
        }

        if(currentScrollX>0){
            if (!isLeftAniLoadding) {
                isLeftAniLoadding = true;
                // The right thumb's target lies that far to the right, which can be off screen.
                maxRightScrollX = mRightThumb.getX() + currentScrollX;
                moveLeftRunable.run();
            }
        }else{
            if(isLeftAniLoadding){
                execMoveLeftThumbAnimStop();
            }
        }
    }


    /**
     * Same cancellation pattern as the right loop.
     */
    private void execMoveLeftThumbAnimStop(){
        isLeftAniLoadding = false;
        mHandler.removeCallbacks(moveLeftRunable);
    }

    /**
     * Over 500 ms, returns the right thumb to its default and moves the left thumb with it
     * (floored at its default). It scrolls the strip forward by the distance the right thumb
     * travelled.
     */
    private void execMoveLeftThumbAnimFromRightToLeftStart() {
        final float rightXLastValue = mScrollListener.getScrollX();
        isLeftAniFromRightToLeftLoadding = true;
        final float leftXStartX = mLeftThumb.getX();
        final float rightXStartX = mRightThumb.getX();
        final float subThumb = rightXStartX - leftXStartX;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(rightXStartX, defaultRightPos).setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                mRightThumb.setX(currentValue);
                mLeftThumb.setX(currentValue - subThumb > defaultLeftPos ? (currentValue - subThumb) : defaultLeftPos);
                if (mScrollListener != null) {
                    float moveDistance = currentValue - rightXStartX;
                    mScrollListener.scrollX(rightXLastValue - moveDistance);
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isLeftAniFromRightToLeftLoadding = false;
                if(mRangeChangeListener!=null){
                    // Reports the span that ends at the right default and keeps the offset
                    // captured at the start.
                    mRangeChangeListener.onKeyUp(TYPE_RIGHT, defaultRightPos - subThumb + mThumbWidth, defaultRightPos,false);
                }
                // The left thumb then slides back to its own default.
                execReleaseAnimator(mLeftThumb, mLeftThumb.getX(), defaultLeftPos);
                if(mLeftThumb.isPressed()){
                    isLeftEnd = true;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }



    /**
     * Sends the live span: left thumb right edge, right thumb x, which side changed, and the
     * callBackKey flag.
     */
    private void motifySelectDuringChanged(int type, boolean callBackKey){
        if(mRangeChangeListener!=null){
            mRangeChangeListener.onKeyMove(type,mLeftThumb.getX() + mThumbWidth,mRightThumb.getX(),callBackKey);
        }
    }

    /**
     * True while either thumb is held, i.e. from a down on a thumb until up, cancel or a recovery
     * animation's end.
     */
    public boolean isScroll(){
        if(mLeftThumb.isPressed() || mRightThumb.isPressed()){
            return true;
        }
        return false;
    }

    /**
     * postInvalidate lets this redraw request come from threads other than the UI thread.
     */
    public void notifyUpdateView(){
        postInvalidate();
    }

    /**
     * Recomputes the header width and both defaults from a new strip width and snaps the thumbs to
     * them; minDistance and maxDistance stay unchanged until initView runs again.
     */
    public void initFixedWidth(int silderWidth)
    {
        initSilderWidth = silderWidth;
        headerViewWidth = (viewWidth - initSilderWidth) / 2;
        defaultLeftPos = headerViewWidth - mThumbWidth;
        defaultRightPos = viewWidth - headerViewWidth;
        mLeftThumb.setX(defaultLeftPos);
        mRightThumb.setX(defaultRightPos);
    }
}
