/*
 * Draws a horizontally scrollable strip of video thumbnails under a trim window whose two handles
 * pick a start and end time, plus a vertical line marking the current time. Times map linearly to
 * x: the whole strip, bitmapNum frames each widthV wide, spans MSMaterilControl's duration,
 * shifted right by dp2px_11 and by the committed scrollX plus the in-progress currentscrollX.
 * onDraw reads frames from the ImageUtils cache and posts each missing index to a background
 * HandlerThread. There getVideoFrameBitmap pulls the frame from the timeline track and hands it to
 * callBack, which caches it and redraws. onTouchEvent either moves a handle, clamped between the
 * minimum and maximum durations, or scrolls and flings the strip through a Scroller that
 * computeScroll drives, while the listeners receive times, pauses and scroll start and stop.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.baselibrary.core.Utils.BitmapUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSNumberUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.LocalCacheUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.manager.NvsContextManager;

public class NewFrameProgressView extends View {
    /**
     * 1秒
     */
    private static final long SECONDS = 1 * 1000000;
    private MSMaterilControl mMSMaterilControl;
    /**
     * 帧图片数量
     */
    private long bitmapNum;
    /**
     * 一张帧的宽高
     */
    private float widthV;
    /**
     * Frame height used when scaling fetched frames; the frame width widthV is half of widthSize.
     */
    private float heigthV;
    /**
     * 获取图片的时间间隔
     */
    private long len;
    //取点宽度
    private int widthSize;
    /**
     * Layout cursor for frames in onDraw, reset to dp2px_11 on each draw; afterwards it still
     * holds where that layout stopped, and the drag and fling bounds read it as the strip's end.
     */
    private int left = 0;
    private float degree = 0.5f;
    /**
     * Committed horizontal offset of the strip; currentscrollX is added on top while a finger
     * drags the strip and is folded into scrollX on release.
     */
    private float scrollX = 0;
    private float currentscrollX = 0;
    private Matrix mMatrix;
    //上次拖动的偏移
    private float currentX = 0;
    private Scroller mScroller;
    //最短和最长秒数
    private int minSecond = 5;
    /**
     * minSecond and maxSecond bound the selection length in seconds; when they are equal, the step
     * arrows and arrow taps are disabled.
     */
    private int maxSecond = 5;
    /**
     * Main-thread handler whose message 0 marks the end of a fling: computeScroll re-sends it 50
     * ms ahead on every scroll step, so it only runs once the steps stop. It then reports the time
     * under currentPositionS unless playing, clears isScrolling and signals handlerStop.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mIProgressCallBack != null && !mMSMaterilControl.isPlay()) {
                mIProgressCallBack.callBack(getTimeByPosition(currentPositionS));
            }
            isScrolling = false;
            postInvalidate();
            if (mIHandlerCallBack != null) {
                mIHandlerCallBack.handlerStop();
            }
        }
    };
    private IProgressCallBack mIProgressCallBack;
    /**
     * Set once in init and prefixed to every cache key, so views created at different milliseconds
     * use different keys.
     */
    private long currentTime;//标记一个时间戳
    /**
     * 初始化left和right的位置
     */
    private float startPosition;
    /**
     * Leftmost x the start handle may be dragged or stepped to, fixed at dp2px_11 in init.
     */
    private float dStartPosition;
    /**
     * startPosition and endPosition are the handles' view x coordinates; scrolling the strip does
     * not move them, so the times they select change as the frames slide underneath.
     */
    private float endPosition;
    /**
     * 当前应该在哪
     */
    private float currentPosition;
    private boolean isScrolling;
    /**
     * x whose time is reported during scroll drags and when a fling ends; unlike currentPosition
     * it does not follow end-handle drags.
     */
    private float currentPositionS;
    private int dp2px_5;
    private int dp2px_4;
    private int dp2px_2;
    /**
     * Pixel step applied by one tap on a step arrow; derived in init.
     */
    private float minMove;
    private VelocityTracker mVelocityTracker;
    /**
     * When true, getVideoFrameBitmap and callBack do nothing; set on touch down and on detach,
     * cleared 50 ms after release and on attach.
     */
    private boolean isCancle;
    /**
     * minPosition and maxPosition are the widths in pixels of minSecond and maxSecond, filled in
     * on the first draw.
     */
    private float maxPosition;
    private float minPosition;
    private boolean isCancleTouch;
    private int c_99000000;
    private int c_40000000;
    private int c_8f8f8f;
    private int dp2px_11;
    private int dp2px_7;
    private int dp2px_16;
    private int dp2px_57;
    private boolean isMove;
    private float downX = 0;
    private int mPointerId;
    private volatile boolean isRunning;
    private Handler mHandler;
    private Paint mPaint;
    /**
     * Bit flags rebuilt in onDraw: bit 1 hides the step-back arrow, 0x10 hides the step-forward
     * arrow.
     */
    private int showState;
    /**
     * Which handle the current gesture holds: 1 start, 2 end, 0 none, in which case the gesture
     * scrolls the strip.
     */
    private int downState;
    private int TouchSlop;
    private float top;
    /**
     * Rightmost x the end handle may reach: the x of 10 seconds at zero scroll, computed once in
     * init.
     */
    private float dEndPosition;
    private Bitmap bmp;

    private IHandlerCallBack mIHandlerCallBack;
    private PostersMaterilControl mPostersMaterilControl;
    private IFrameProgressListener mIFrameProgressListener;
    private Bitmap edit_material_block_bm_left;
    private Bitmap edit_material_block_bm_right;
    private Bitmap edit_material_block_bm_right_sel;
    private Bitmap edit_shortvideo_left_sel;
    private Bitmap edit_last_frame;
    private Bitmap edit_next_frame;

    public void setmPostersMaterilControl(PostersMaterilControl mPostersMaterilControl) {
        this.mPostersMaterilControl = mPostersMaterilControl;
    }

    /**
     * 是否取消touch事件
     *
     * @param cancleTouch
     */
    public void cancleTouch(boolean cancleTouch) {
        // While true, onTouchEvent hands every event to View, so no handle moves, no scrolling
        // happens and playback is not paused.
        isCancleTouch = cancleTouch;
    }

    public NewFrameProgressView(Context context) {
        this(context, null);
    }

    public NewFrameProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewFrameProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void initMaxSecond(int maxSecond) {
        this.maxSecond = maxSecond;
    }

    public void initMinSecond(int minSecond) {
        this.minSecond = minSecond;
    }

    /**
     * Takes whole seconds, caps the time at the material duration, converts it with the current
     * scroll, then lets computeEndPosition hold the end to maxSecond.
     */
    public void setEndPosition(int s) {
        long totalTime = Math.min(s * SECONDS, MSMaterilControl.getInstance().getDuration());
        endPosition = getCurrentXByPosition(totalTime);
        computeEndPosition();
    }

    /**
     * If the end lies right of maxSecond's unscrolled x, the excess is taken off scrollX,
     * startPosition and endPosition alike, so the selected times are kept and the end lands on
     * that x. E.g. maxSecond's x 272 and end 322: all three move left by 50 and the end becomes
     * 272.
     */
    private void computeEndPosition() {
        float xByPosition = getXByPosition(maxSecond * SECONDS);
        if (endPosition > xByPosition) {
            scrollX = scrollX - (endPosition - xByPosition);
            startPosition = startPosition - (endPosition - xByPosition);
            endPosition = xByPosition;
        }
    }

    /**
     * Mirror of computeEndPosition: a start left of time 0's unscrolled x shifts strip, start and
     * end right by the shortfall.
     */
    private void computeStartPosition() {
        float x1 = getXByPosition(0);
        if (startPosition < x1) {
            scrollX = scrollX + (x1 - startPosition);
            endPosition = endPosition + (x1 - startPosition);
            startPosition = x1;
        }
    }

    /**
     * Same as setEndPosition but the time is already in duration units.
     */
    public void setEndPositionL(long s) {
        endPosition = getCurrentXByPosition(Math.min(s, MSMaterilControl.getInstance().getDuration()));
        computeEndPosition();
    }


    /**
     * Takes whole seconds with no upper cap; only the shift in computeStartPosition keeps the
     * start handle at or right of dp2px_11.
     */
    public void setStartPosition(int s) {
        startPosition = getCurrentXByPosition(s * SECONDS);
        computeStartPosition();
    }

    public void setStartPositionL(long s) {
        startPosition = getCurrentXByPosition(s);
        computeStartPosition();
    }

    /**
     * Sizes and colors are derived once from screen density; bitmapNum and len are read here from
     * MSMaterilControl and nothing else in this class updates them.
     */
    public void init() {
        widthSize = DensityUtils.dp2px(getContext(), 50);
        heigthV = DensityUtils.dp2px(getContext(), 50);
        mMatrix = new Matrix();
        dp2px_5 = DensityUtils.dp2px(getContext(), 5);
        dp2px_4 = DensityUtils.dp2px(getContext(), 4);
        dp2px_2 = DensityUtils.dp2px(getContext(), 2);
        dp2px_11 = DensityUtils.dp2px(getContext(), 11);
        dp2px_7 = DensityUtils.dp2px(getContext(), 7);
        dp2px_16 = DensityUtils.dp2px(getContext(), 16);
        dp2px_57 = DensityUtils.dp2px(getContext(), 50);
        c_99000000 = getResources().getColor(R.color.c_99000000);
        c_40000000 = getResources().getColor(R.color.c_40000000);
        c_8f8f8f = getResources().getColor(R.color.c_8f8f8f);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(c_8f8f8f);
        mPaint.setStrokeWidth(1);
        TouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // E.g. at density 2, widthSize is 100 px and each frame is drawn 50 px wide.
        widthV = widthSize * degree;
        edit_material_block_bm_left = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_shortvideo_left);
        edit_material_block_bm_right = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_shortvideo_right_nol);
        edit_material_block_bm_right_sel = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_shortvideo_right_sel);
        edit_shortvideo_left_sel = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_shortvideo_left_sel);
        edit_last_frame = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_last_frame);
        edit_next_frame = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_next_frame);

        mMSMaterilControl = MSMaterilControl.getInstance();
        // With no control, bitmapNum stays 0, so onDraw lays out no frames.
        if (mMSMaterilControl != null) {
            bitmapNum = mMSMaterilControl.getBitmapNumNew(SECONDS);
            len = mMSMaterilControl.getLen();
        }
        currentTime = System.currentTimeMillis();
        dStartPosition = currentPosition = dp2px_11;

        // Frame extraction runs on this worker thread: what 1 carries a frame index in arg1, what
        // 2 only asks for a redraw; clearLooper ends the thread.
        HandlerThread handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    getVideoFrameBitmap(msg.arg1);
                } else if (msg.what == 2) {
                    postInvalidate();
                }
            }
        };
        mScroller = new Scroller(getContext());

        //开始位置
        startPosition = dp2px_11;
        // E.g. density 2, a 20 s material and 20 frames of 50 px make a 1000 px strip, so 10 s
        // sits at 22 + 500 = 522.
        dEndPosition = getCurrentXByPosition(10 * SECONDS);
        // Only a zero end is replaced, so calling init again keeps an end already set.
        if (endPosition == 0) {
            endPosition = dEndPosition;
        }
        // Width that 100000 duration units cover when one frame of widthV pixels spans len units;
        // e.g. widthV 50 and len 1000000 give 5 px.
        minMove = (widthV * 100000) / len;
    }


    /**
     * Stops a running fling at once and does what the end-of-fling message would, removing that
     * message so the stop is not reported twice.
     */
    public void suspendScroll() {
        if (isScrolling) {
            mScroller.forceFinished(true);
            handler.removeMessages(0);
            if (mIProgressCallBack != null && !mMSMaterilControl.isPlay()) {
                mIProgressCallBack.callBack(getTimeByPosition(currentPositionS));
            }
            isScrolling = false;
            postInvalidate();
            if (mIHandlerCallBack != null) {
                mIHandlerCallBack.handlerStop();
            }
        }
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    //设置当前的位置
    public void setCurrentPosition(long time) {
        // Both markers move to the given time, so the next fling-stop report also reads this time.
        currentPositionS = currentPosition = getCurrentXByPosition(time);
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching re-enables frame loading and obtains a tracker, which onDetachedFromWindow
        // recycles.
        isCancle = false;
        // 获取VelocityTracker类实例
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    public void clearLooper() {
        if (mHandler != null) {
            // Once the looper has quit, frame requests posted by onDraw are no longer handled, so
            // missing frames stay on the substitute image.
            mHandler.getLooper().quit();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Blocks further frame loads and cache writes before the cache is cleared.
        isCancle = true;
        LocalCacheUtils.getInstance().clearCache();
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout restarts at dp2px_11 on every draw; top leaves a dp2px_2 margin above the strip.
        left = dp2px_11;
        top = dp2px_2;
        // The widths use the unscrolled mapping, so they depend on seconds only; e.g. 5 s on a
        // 1000 px strip of 20 s is 250 px.
        if (minPosition == 0) {
            //最短时长对应的距离
            minPosition = getXByPosition(minSecond * SECONDS) - dp2px_11;

            //最长时长对应的距离
            maxPosition = getXByPosition(maxSecond * SECONDS) - dp2px_11;
        }
        Bitmap bitmap;
        for (int i = 0; i < bitmapNum; i++) {
            // Frames whose left edge lies more than 100 dp left of the view are skipped without a
            // cache lookup, but left still advances so later frames keep their places.
            if (left + scrollX + currentscrollX < DensityUtils.dp2px(getContext(), -100)) {
                left = (int) (left + widthV);
            } else {
                // Same key format as in callBack and getVideoFrameBitmap; all three must agree or
                // fetched frames are never found.
                String key = currentTime + FrameProgressView.class.getSimpleName() + i;
                bitmap = ImageUtils.getInstance().getBitmap(key);
                if (bitmap == null) {//缓存中没有则异步获取，先用上一张已有的帧代替
                    if (mHandler != null) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.arg1 = i;
                        mHandler.sendMessage(message);
                    }
                    // defultIndex is the last index found in the cache on an earlier pass; drawImg
                    // draws nothing if this lookup returns null.
                    String key1 = currentTime + FrameProgressView.class.getSimpleName() + defultIndex;
                    bitmap = ImageUtils.getInstance().getBitmap(key1);
                } else {
                    defultIndex = i;
                }
                drawImg(canvas, bitmap);
                // Stops after the first frame whose left edge passes the view's width, leaving
                // left at that frame's x.
                if (left + scrollX + currentscrollX > getWidth()) {
                    break;
                } else {
                    left = (int) (left + widthV);
                }
            }
        }
        if (isShowCutting) {
            //剪切部分
            int w = edit_material_block_bm_left.getWidth();
            int h = edit_material_block_bm_left.getHeight();
            // Both handle images are scaled to dp2px_11 wide and dp2px_57 tall, whatever their
            // source size.
            float scaleX1 = dp2px_11 * 1.0f / w;
            float scaleY1 = dp2px_57 * 1.0f / h;

            //最左边部分
            mPaint.setColor(c_99000000);
            // The area outside the window is darkened with c_99000000; the window itself gets the
            // lighter c_40000000 tint.
            canvas.drawRect(0, top, startPosition, dp2px_57 + top, mPaint);
            //最右边部分
            canvas.drawRect(endPosition, top, getMeasuredWidth(), top + dp2px_57, mPaint);

            //选中部分
            mPaint.setColor(c_40000000);
            canvas.drawRect(startPosition , top , endPosition , top + dp2px_57 , mPaint);

            mMatrix.reset();
            mMatrix.postScale(scaleX1, scaleY1);
            // The start handle sits outside the window, just left of startPosition, while the end
            // handle starts at endPosition.
            mMatrix.postTranslate(startPosition - dp2px_11, top);
            // The selected image only shows when the window length can change.
            if (downState == 1 && minPosition != maxPosition) {
                bmp = edit_shortvideo_left_sel;
            } else {
                bmp = edit_material_block_bm_left;
            }
            canvas.drawBitmap(bmp, mMatrix, null);
            mPaint.setTextSize(dp2px_11);
            mPaint.setColor(Color.WHITE);
            // The label turns the window width back into seconds: e.g. 250 px on a 1000 px strip
            // of 20 s gives 5000000 units, so 5.0 is passed to format2.
            canvas.drawText(MSNumberUtils.format2(1.0d * getTimeYByPosition((endPosition - startPosition)) / SECONDS, 1) + "''", startPosition + dp2px_7, top + dp2px_11, mPaint);

            mMatrix.reset();
            mMatrix.postScale(scaleX1, scaleY1);
            mMatrix.postTranslate(endPosition, top);
            if (downState == 2 && minPosition != maxPosition) {
                bmp = edit_material_block_bm_right_sel;
            } else {
                bmp = edit_material_block_bm_right;
            }
            canvas.drawBitmap(bmp, mMatrix, null);

            mMatrix.reset();
            float newScaleX = dp2px_16 * 1.0f / edit_last_frame.getWidth();
            float newScaleY = dp2px_16 * 1.0f / edit_last_frame.getHeight();
            mMatrix.postScale(newScaleX, newScaleY);
            showState = 0;
            // Arrows show only while a handle is held and the length can change. They sit dp2px_4
            // below the strip, the back arrow first and the forward arrow dp2px_16 + dp2px_11
            // further right, the same boxes ACTION_UP tests for taps.
            if (downState != 0 && minSecond != maxSecond) {
                if (downState == 1) {
                    mMatrix.postTranslate(startPosition - dp2px_11 - dp2px_16, top + dp2px_57 + dp2px_4);
                    // For the start handle: no step back once the window is at its longest or the
                    // start is at time 0, and no step forward at its shortest.
                    if (startPosition <= endPosition - maxPosition || getTimeByPosition(startPosition) == 0) {
                        showState = showState | 1;
                    }

                    if (startPosition >= endPosition - minPosition) {
                        showState = showState | 0x10;
                    }

                } else if (downState == 2) {
                    mMatrix.postTranslate(endPosition - dp2px_16, top + dp2px_57 + dp2px_4);
                    // For the end handle: no step forward at the longest length, at the
                    // dEndPosition limit or at the full duration, and no step back at the
                    // shortest.
                    if ((endPosition - startPosition >= maxPosition) || endPosition >= dEndPosition || getTimeByPosition(endPosition) == MSMaterilControl.getInstance().getDuration()) {
                        showState = showState | 0x10;
                    }

                    if (endPosition <= startPosition + minPosition) {
                        showState = showState | 1;
                    }

                }
                if ((showState & 1) != 1) {
                    canvas.drawBitmap(edit_last_frame, mMatrix, null);
                }
                mMatrix.postTranslate(dp2px_16 + dp2px_11, 0);
                if ((showState & 0x10) != 0x10) {
                    canvas.drawBitmap(edit_next_frame, mMatrix, null);
                }
            }
        }
        // The current-time line is drawn last, over the frames and the window, even when the
        // window is hidden.
        mPaint.setColor(c_8f8f8f);
        //当前位置的一条线
        canvas.drawLine(currentPosition, 0, currentPosition, top + dp2px_57 + dp2px_2, mPaint);
    }

    private int getTextWidth(String str) {
        return (int) mPaint.measureText(str);
    }

    /**
     * Index of the last frame found in the cache during onDraw, whose image fills slots still
     * loading; -1 until one is found.
     */
    private int defultIndex = -1;

    /**
     * Draws at the layout cursor plus both scroll offsets, at the bitmap's own size with no
     * scaling; recycled bitmaps are skipped.
     */
    private void drawImg(Canvas canvas, Bitmap bitmap) {
        if (bitmap != null) {
            try {
                mMatrix.reset();
                mMatrix.postTranslate(left + scrollX + currentscrollX, top);
                if (!bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, mMatrix, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解决与外层控件的touch事件冲突
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:
                // Keeping the parent from intercepting from the first down lets horizontal drags
                // reach this view inside a scrolling container; released on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);

    }

    /**
     * 获取选中的开始和结束时间
     */
    public long getStartTime() {
        // Negative times, which occur when the start handle is left of time 0, are reported as 0.
        return getTimeByPosition(startPosition) >= 0 ? getTimeByPosition(startPosition) : 0;
    }

    public long getEndTime() {
        return getTimeByPosition(endPosition);
    }

    public long getDuration() {
        // Converts the window width alone, so the result does not depend on scroll.
        return getTimeYByPosition(endPosition - startPosition);
    }

    /**
     * 获取当前的
     */
    public long getCurrentTime() {
        return getTimeByPosition(currentPosition);
    }

    private float xVelocity;
    private float yTime;
    private float acceleration = 0.08f;
    /**
     * Replaced with a new AtomicBoolean instead of being set; volatile lets the worker thread see
     * the new reference. It is true from touch down until 50 ms after release, and frame
     * extraction is skipped meanwhile.
     */
    private volatile AtomicBoolean isTouchEvent = new AtomicBoolean(false);
    private boolean isShowCutting = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch cancelled or the window hidden, the view neither pauses playback nor reacts.
        if (isCancleTouch || !isShowCutting) {
            return super.onTouchEvent(event);
        }

        // Every touch event pauses playback, through the poster control when one is set, otherwise
        // through the shared material control.
        if (mPostersMaterilControl != null) {
            if (mPostersMaterilControl.isPlay()) {
                mPostersMaterilControl.pause();
            }
        } else {
            if (MSMaterilControl.getInstance().isPlay()) {
                MSMaterilControl.getInstance().pause();
            }
        }
        // 将当前Event传递给VelocityTracker类对象
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // The handle hit on down decides the whole gesture: 1 or 2 moves that handle, 0
                // scrolls the strip.
                downState = getDownState(downX, event.getY());
                //无论任何只要touch以后要否定Fling的结果
                isMove = false;
                // Frame loading halts while the finger is down, so drawing uses cached frames
                // only.
                isTouchEvent = new AtomicBoolean(true);
                isCancle = true;
                mPointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Handle drag; ignored while a fling is running.
                if (downState != 0 && !isScrolling) {
                    float nowX = event.getX();
                    // moveX is the total offset since down and currentX the part already applied,
                    // so moveX - currentX is the new step; before the first step currentX is 0 and
                    // the drag must pass TouchSlop.
                    float moveX = nowX - downX;
                    //让一开始的点击特效感知出来
                    if (currentX != 0 || Math.abs(moveX - currentX) > TouchSlop) {
                        if (downState == 1) {
                            // Clamps run in order and later ones win: length at least minPosition,
                            // at most maxPosition, then no further left than dStartPosition and no
                            // earlier than time 0. E.g. end 400 and minPosition 250: a start
                            // dragged to 300 becomes 150.
                            startPosition = startPosition + moveX - currentX;
                            if (Math.abs(startPosition - endPosition) < minPosition) {
                                startPosition = endPosition - minPosition;
                            }
                            if (Math.abs(startPosition - endPosition) > maxPosition) {
                                startPosition = endPosition - maxPosition;
                            }
                            if (startPosition < dStartPosition) {
                                startPosition = dStartPosition;
                            }
                            if (getTimeByPosition(startPosition) < 0) {
                                startPosition = getCurrentXByPosition(0);
                            }
                            // The current-time line jumps to the start handle and the listener
                            // receives that time.
                            currentPositionS = currentPosition = startPosition;
                        } else if (downState == 2) {
                            // Mirror clamps for the end handle: length first, then dEndPosition,
                            // then the material duration.
                            endPosition = endPosition + moveX - currentX;
                            if (Math.abs(startPosition - endPosition) < minPosition) {
                                endPosition = startPosition + minPosition;
                            }
                            if (Math.abs(startPosition - endPosition) > maxPosition) {
                                endPosition = startPosition + maxPosition;
                            }
                            if (endPosition > dEndPosition) {
                                endPosition = dEndPosition;
                            }
                            if (getTimeByPosition(endPosition) > MSMaterilControl.getInstance().getDuration()) {
                                endPosition = getCurrentXByPosition(MSMaterilControl.getInstance().getDuration());
                            }
                            // The line follows the end handle, but currentPositionS stays put and
                            // the listener is only called for start-handle drags.
                            currentPosition = endPosition;
                        }
                        currentX = moveX;
                        if (downState != 2) {
                            if (mIProgressCallBack != null) {
                                mIProgressCallBack.callBack(getTimeByPosition(currentPosition));
                            }
                        }
                    } else {
                        // Below the slop nothing moves and no redraw is requested.
                        return true;
                    }
                    postInvalidate();
                    break;
                }
                // Strip scroll: the offset since down only takes effect once it passes TouchSlop.
                currentscrollX = event.getX() - downX;
                if (Math.abs(currentscrollX) > TouchSlop) {
                    isMove = true;
                    // Dragging left stops when the strip end, taken from left as laid out by the
                    // last onDraw, would pass the end handle.
                    if (left + scrollX + currentscrollX < endPosition && currentscrollX < 0) {
                        currentscrollX = endPosition - left - scrollX;
                    } else if ((scrollX + currentscrollX) > (startPosition - dp2px_11) && currentscrollX > 0) {
                        scrollX = startPosition - dp2px_11;
                        currentscrollX = 0;
                    }
                } else {
                    currentscrollX = 0;
                    break;
                }

                if (mPostersMaterilControl != null) {
                    if (mPostersMaterilControl.isPlay()) {
                        mPostersMaterilControl.pause();
                        if (mIProgressCallBack != null) {
                            mIProgressCallBack.pause();
                        }
                    }
                } else {
                    if (mMSMaterilControl.isPlay()) {
                        mMSMaterilControl.pause();
                        if (mIProgressCallBack != null) {
                            mIProgressCallBack.pause();
                        }
                    }
                }

                // The indicator stays put while the strip moves, so the time under
                // currentPositionS changes and is reported on every move.
                if (mIProgressCallBack != null) {
                    mIProgressCallBack.callBack(getTimeByPosition(currentPositionS));
                }

                postInvalidate();
                //计算手指移动的速度，单位为每毫秒
                mVelocityTracker.computeCurrentVelocity(1);
                try {
                    // 获取X轴速度
                    xVelocity = mVelocityTracker.getXVelocity(event.getPointerId(mPointerId));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release without scrolling checks the step arrows; a handle drag also leaves
                // isMove false, so releasing over an arrow box steps once more.
                if (!isMove && minSecond != maxSecond) {
                    float moveY = event.getY();
                    float moveX = event.getX();
                    if (downState == 1) {
                        if (moveY > top + dp2px_57 + dp2px_4 && moveX > startPosition - dp2px_11 - dp2px_16 && moveX < startPosition - dp2px_11) {
                            // Each arrow tap moves the held handle by minMove, then the same
                            // clamps as dragging apply.
                            startPosition = startPosition - minMove;
                        } else if (moveY > top + dp2px_57 + dp2px_4 && moveX > startPosition && moveX < startPosition + dp2px_16) {
                            startPosition = startPosition + minMove;
                        }
                        if (Math.abs(startPosition - endPosition) < minPosition) {
                            startPosition = endPosition - minPosition;
                        }
                        if (Math.abs(startPosition - endPosition) > maxPosition) {
                            startPosition = endPosition - maxPosition;
                        }
                        if (startPosition < dStartPosition) {
                            startPosition = dStartPosition;
                        }
                        if (getTimeByPosition(startPosition) < 0) {
                            startPosition = getCurrentXByPosition(0);
                        }
                        currentPositionS = currentPosition = startPosition;
                        if (mIProgressCallBack != null) {
                            mIProgressCallBack.callBack(getTimeByPosition(currentPosition));
                        }
                    } else if (downState == 2) {
                        if (moveY > top + dp2px_57 + dp2px_4 && moveX > endPosition - dp2px_16 && moveX < endPosition) {
                            endPosition = endPosition - minMove;
                        } else if (moveY > top + dp2px_57 + dp2px_4 && moveX > endPosition + dp2px_11 && moveX < endPosition + dp2px_11 + dp2px_16) {
                            endPosition = endPosition + minMove;
                        }
                        if (Math.abs(startPosition - endPosition) < minPosition) {
                            endPosition = startPosition + minPosition;
                        }
                        if (Math.abs(startPosition - endPosition) > maxPosition) {
                            endPosition = startPosition + maxPosition;
                        }
                        if (endPosition > dEndPosition) {
                            endPosition = dEndPosition;
                        }
                        if (getTimeByPosition(endPosition) > MSMaterilControl.getInstance().getDuration()) {
                            endPosition = getCurrentXByPosition(MSMaterilControl.getInstance().getDuration());
                        }
                        currentPosition = endPosition;
                    }
                }
                if (mIFrameProgressListener != null) {
                    mIFrameProgressListener.onUp();
                }
                if (mHandler != null) {
                    mHandler.removeMessages(0);
                    // Frame loading resumes 50 ms after release, and the redraw then requests the
                    // frames still missing from the cache.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCancle = false;
                            isTouchEvent = new AtomicBoolean(false);
                            postInvalidate();
                        }
                    }, 50);
                }

                postInvalidate();

                // Commits the drag offset so the fling starts from it.
                scrollX = scrollX + currentscrollX;
                if (isMove) {
                    // Acceleration opposes the velocity and yTime is the time until it stops. E.g.
                    // v = 2 px/ms gives a = -0.08, t = 25, dx = 50 + 25 = 75 px over 250 ms; v =
                    // -2 mirrors this to -75 px.
                    acceleration = Math.abs(acceleration) * (xVelocity > 0 ? -1 : 1);
                    yTime = Math.abs((xVelocity * 1.0f) / acceleration);
                    mScroller.startScroll((int) scrollX, 0, (int) (xVelocity * yTime - 0.5 * acceleration * yTime * yTime), 0, (int) yTime * 10);
                }
                // Reset so the next gesture starts with no partial step or offset.
                currentX = 0;
                currentscrollX = 0;

                break;
        }
        return true;
    }


    @Override
    public void computeScroll() {
        // Each scroller step replaces scrollX and applies the same bounds as dragging, then
        // re-arms the 50 ms end-of-fling message; invalidate keeps the steps coming until the
        // scroller finishes.
        if (mScroller.computeScrollOffset()) {
            isScrolling = true;
            scrollX = mScroller.getCurrX();
            if (left + scrollX < endPosition) {
                scrollX = endPosition - left;
            } else if (scrollX > (startPosition - dp2px_11)) {
                scrollX = startPosition - dp2px_11;
            }
            if (mIHandlerCallBack != null) {
                mIHandlerCallBack.handlerStart();
            }
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 50);
            invalidate();
        }
    }


    public void setIFrameProgressListener(IFrameProgressListener iFrameProgressListener) {
        mIFrameProgressListener = iFrameProgressListener;
    }

    private int getDownState(float x, float y) {
        // With a handle already held, touches below the strip, where the arrows sit, keep that
        // handle so arrow taps act on it.
        if (downState != 0 && y > top + dp2px_57) {
            return downState;
        }
        // Hit zones reach dp2px_5 beyond each handle image; the start zone is tested first, so
        // where the zones overlap the start handle wins.
        if (x > (startPosition - dp2px_11 - dp2px_5) && x < (startPosition + dp2px_5) && y < top + dp2px_57) {
            return 1;
        } else if (x > (endPosition - dp2px_5) && x < (endPosition + dp2px_11 + dp2px_5) && y < top + dp2px_57) {
            return 2;
        }
        return 0;
    }

    public long getCurrentPosition() {
        // Absolute scroll offset as a share of the strip width times duration; e.g. scroll -250 on
        // a 1000 px strip of 20 s gives 5000000.
        float scorllX = Math.abs(scrollX + currentscrollX) * 1.0f / (bitmapNum * widthV) * mMSMaterilControl.getDuration();
        return (long) (scorllX);
    }

    public float getCurrentXByPosition(long time) {
        // Time to view x including scroll; getTimeByPosition is its inverse and getXByPosition is
        // the same without scroll.
        return dp2px_11 + scrollX + currentscrollX + (time * bitmapNum * widthV) * 1.0f / mMSMaterilControl.getDuration();
    }

    private float getXByPosition(long time) {
        return dp2px_11 + (time * bitmapNum * widthV) * 1.0f / mMSMaterilControl.getDuration();
    }

    public long getTimeByPosition(float xPos) {
        // E.g. x 272 at zero scroll on that strip: (272 - 22) * 20000000 / 1000 = 5000000.
        float time = (xPos - dp2px_11 - scrollX - currentscrollX) * mMSMaterilControl.getDuration() / (bitmapNum * widthV);
        return (long) (time);
    }

    public long getTimeYByPosition(float xPos) {
        // Converts a width between two x values, with no offsets.
        return (long) (xPos * mMSMaterilControl.getDuration() / (bitmapNum * widthV));
    }


    public void setIProgressCallBack(IProgressCallBack iProgressCallBack) {
        mIProgressCallBack = iProgressCallBack;
    }

    private long postInvalidateTime;

    /**
     * Called on the worker thread; indices at or beyond bitmapNum and calls after cancellation are
     * dropped.
     */
    public void callBack(Bitmap srcBm, final int i) {
        if (i >= bitmapNum || isCancle) {
            return;
        }
        String key = currentTime + FrameProgressView.class.getSimpleName() + i;
        ImageUtils.getInstance().putImage(key, srcBm);

        // Redraws once no frame requests are queued, or at most once a second while they keep
        // coming, so a burst of frames costs few redraws.
        if ((mHandler != null && !mHandler.hasMessages(1)) || System.currentTimeMillis() - postInvalidateTime > 1000) {
            postInvalidateTime = System.currentTimeMillis();
            postInvalidate();
        }
    }

    public void setIHandlerCallBack(IHandlerCallBack iHandlerCallBack) {
        mIHandlerCallBack = iHandlerCallBack;
    }

    /**
     * Times passed out are in MSMaterilControl's duration units.
     */
    public interface IProgressCallBack {
        void callBack(long start);

        void callBack(long startIng, boolean isFinish);

        void pause();
    }

    /**
     * Blank frame shared by every index with no clip at its position, created on first need.
     */
    private Bitmap defaultBitmap;

    public interface IFrameProgressListener {
        void onUp();
    }

    public interface IHandlerCallBack {
        void handlerStart();

        void handlerStop();
    }

    /**
     * Fetches frame i on the worker thread and hands it to callBack; returns with nothing while
     * touching, after cancellation, or when no track or context is available.
     */
    private void getVideoFrameBitmap(int i) {
        if (isTouchEvent.get()) {
            return;
        }
        if (isCancle) {
            return;
        }
        String key = currentTime + FrameProgressView.class.getSimpleName() + i;
        //先从缓存中取
        Bitmap defaultBM = ImageUtils.getInstance().getBitmap(key);
        // A cached frame is resized and stored again through callBack, which also triggers the
        // redraw.
        if (defaultBM != null && !defaultBM.isRecycled()) {
            callBack(BitmapUtils.getBitmap(defaultBM, (int) widthV, (int) heigthV), i);
            return;
        }
        // Frame i is taken at timeline position i * len.
        long positionClip = i * len;
        NvsVideoTrack track = MSMaterilControl.getInstance().getM_videoTrack();
        // The poster control's track takes precedence when one is set.
        if (mPostersMaterilControl != null) {
            track = mPostersMaterilControl.getM_videoTrack();
        }
        if (track == null) {
            return;
        }
        NvsVideoClip clip = track.getClipByTimelinePosition(positionClip);
        if (clip == null) {
            if (defaultBitmap == null) {
                defaultBitmap = Bitmap.createBitmap((int) widthV, (int) heigthV, Bitmap.Config.ARGB_4444);
            }
            callBack(defaultBitmap, i);
            return;
        }
        if (clip.getVideoType() == 1) {
            //图片素材
            callBack(MSImageLoader.getBitmap(clip.getFilePath(), (int) widthV, (int) heigthV), i);
        } else if (clip.getVideoType() == 0) {
            //视频素材
            NvsStreamingContext streamingContext = NvsContextManager.getInstance().getM_streamingContext();
            if (streamingContext == null) {
                return;
            }
            NvsVideoFrameRetriever videoFrameRetriever = streamingContext.createVideoFrameRetriever(clip.getFilePath());
            // Maps the timeline position into the source file: offset within the clip plus the
            // clip's trim-in; e.g. position 3000000, in-point 2000000 and trim-in 500000 read
            // 1500000.
            Bitmap srcBm = videoFrameRetriever.getFrameAtTime(positionClip - clip.getInPoint() + clip.getTrimIn(), 0);
            if (srcBm != null && !srcBm.isRecycled()) {
                callBack(BitmapUtils.getBitmap(srcBm, (int) widthV, (int) heigthV), i);
            }
            // A retriever is created and released for each frame.
            videoFrameRetriever.release();
        }
    }

}
