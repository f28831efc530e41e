/*
 * Draws a horizontally scrollable strip of timeline thumbnails with a trim window, two drag
 * handles, frame-step arrows, a duration label and a vertical playhead line. It converts between
 * view x and timeline time with one linear mapping: x = 11dp inset + scrollX + currentscrollX + t
 * · bitmapNum · widthV / duration. Each draw asks a background HandlerThread for any tile missing
 * from the ImageUtils cache, and uses the last cached tile in its place. The loader extracts the
 * frame, stores it through callBack and schedules a redraw. Touches either scroll the strip, with
 * a Scroller fling afterwards, or move a handle within the minimum and maximum duration and the
 * material bounds. A main-thread handler reports the settled playhead time 50 ms after the last
 * fling step. The tile count and tile length are read from MSMaterilControl during construction,
 * so that controller must already hold the material.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

/**
 * Times passed in and returned are timeline values in SECONDS units, and positions are view pixels
 * that include the current scroll offset.
 */
public class NewFrameProgressPosterView extends View {

    /**
     * Timeline units per second; the label divides by it to show seconds, and 15 * SECONDS is the
     * default end of the window.
     */
    private static final long SECONDS = 1000000L;

    private MSMaterilControl mMSMaterilControl;
    private PostersMaterilControl mPostersMaterilControl;
    /**
     * Timeline length covered by one thumbnail tile; tile i is taken from time i * len.
     */
    private long len;
    /**
     * Running x of the tile being drawn, without scroll. After onDraw it holds the x of the last
     * tile reached, and the scroll clamps in onTouchEvent and computeScroll read it as the end of
     * the strip.
     */
    private int left = 0;                       //between each bitmap
    /**
     * Width of one thumbnail tile, a third of 50dp (50px at a density of 3); every time-to-pixel
     * conversion scales by bitmapNum * widthV.
     */
    private float widthV;//长宽
    private float heigthV;//长宽
    /**
     * 回调
     */
    private IProgressCallBack mIProgressCallBack;
    private Bitmap edit_material_block_bm_left;
    private Bitmap edit_material_block_bm_right;

    private Bitmap edit_last_frame;
    private Bitmap edit_next_frame;
    private Bitmap edit_material_block_bm_right_sel;
    private Paint mPaint;
    private Matrix mMatrix;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Handle drag offset already applied in this gesture, so each move adds only moveX - currentX.
     */
    private float currentX = 0;                     ////当前这次滑动与上一次损失的距离
    /**
     * Committed strip offset. During a drag the uncommitted part lives in currentscrollX and is
     * added here on up.
     */
    private float scrollX = 0;                       //左右绘制的时候基于此处位移
    private float currentscrollX = 0;               //当前这次滑动的距离
    private float startPosition;                   //开始结束拖拽
    private float endPosition;
    /**
     * currentPositionS holds the playhead x whose time is reported when a scroll or fling stops.
     */
    private float currentPosition;              //中间线的位置
    private float currentPositionS;              //中间线的位置     过程变化
    /**
     * 0 means the strip itself is touched, 1 the left handle and 2 the right handle. It persists
     * after up so that the arrows under that handle stay visible and tappable.
     */
    private int downState;                      //拖动哪个边
    private float downX = 0;
    /**
     * Pixel widths of the minimum and maximum window durations. They are computed on the first
     * draw, while still 0.
     */
    private float minPosition;
    private float maxPosition;
    private int minSecond = 5;
    private int dp2px_57;
    private int dp2px_16;               //图标的宽度
    /**
     * Number of thumbnail tiles spanning the whole material duration.
     */
    private long bitmapNum;
    private float degree = 1 / 3f;
    private int dp2px_11;  //图标marginLeft
    private int c_99000000;
    private int c_40000000;

    private int c_8f8f8f;

    private int maxSecond = 5;
    private int dp2px_7;       //'' 文字marginLeft
    private int dp2px_2;
    private int dp2px_4;

    private IHandlerCallBack mIHandlerCallBack;
    private boolean isScrolling;
    /**
     * 处理滚动过程，停止时回调
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != mIProgressCallBack) {
                if (!mMSMaterilControl.isPlay()) {
                    mIProgressCallBack.callBack(getTimeByPosition(currentPositionS));
                }
            }
            isScrolling = false;
            postInvalidate();
            if (null != mIHandlerCallBack) {
                mIHandlerCallBack.handlerStop();
            }
        }
    };
    private int dp2px_5;
    /**
     * Horizontal velocity in pixels per millisecond, because computeCurrentVelocity is called with
     * 1.
     */
    private float xVelocity;                        //手指滑动速度
    private boolean isMove;
    private Bitmap bmp;
    /**
     * Bit 1 hides the previous-frame arrow and bit 0x10 hides the next-frame arrow; rebuilt on
     * every draw.
     */
    private int showState;
    /**
     * Handler of the background loader thread: what 1 loads tile arg1, what 2 only posts a redraw.
     */
    private Handler mHandler;
    private boolean isShowCutting = true;
    /**
     * 是否取消画布
     */
    private boolean isCancle;
    /**
     * True from touch down until 50 ms after up; the loader skips tiles while it is true. It is
     * replaced rather than set, and the volatile field lets the loader thread see the new
     * instance.
     */
    private volatile AtomicBoolean isTouchEvent = new AtomicBoolean(false);
    private float yTime;
    /**
     * Construction time, used as the cache key prefix so each view instance looks up only its own
     * tiles.
     */
    private long currentTime;
    /**
     * Magnitude of the fling deceleration in px/ms². Its sign is flipped against the velocity when
     * a fling starts.
     */
    private float acceleration = 0.08f;
    /**
     * Fixed left and right limits for the handles: the 11dp inset, and the x of 15 seconds as
     * computed during init.
     */
    private float dStartPosition;
    private float dEndPosition;
    private IFrameProgressListener mIFrameProgressListener;
    /**
     * Index of the last tile found in the cache. Missing tiles are drawn with that tile, and
     * nothing is drawn while it is still -1.
     */
    private int defultIndex = -1;
    private Bitmap defaultBitmap;
    private int widthSize;
    private boolean isCancleTouch;
    private int mPointerId;
    private int TouchSlop;
    /**
     * Pixel step applied by one tap on a frame-step arrow.
     */
    private float minMove;
    /**
     * Time of the last redraw posted by callBack, used to throttle redraws to at most one per
     * second while the loader still has requests queued.
     */
    private long postInvalidateTime;

    public void setmPostersMaterilControl(PostersMaterilControl mPostersMaterilControl) {
        this.mPostersMaterilControl = mPostersMaterilControl;
    }

    public void cancleTouch(boolean f) {
        isCancleTouch = f;
    }

    public NewFrameProgressPosterView(Context context) {
        this(context, null);
    }

    public NewFrameProgressPosterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewFrameProgressPosterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
     * Clamps the requested second to the material duration, converts it with the current scroll,
     * then lets computeEndPosition enforce maxSecond.
     */
    public void setEndPosition(int second) {
        endPosition = getCurrentXByPosition(Math.min(second * SECONDS, MSMaterilControl.getInstance().getDuration()));
        computeEndPosition();
    }

    /**
     * If the end lies past the unscrolled x of maxSecond, the overflow is taken from scrollX and
     * startPosition as well, so the window width is kept. Example: xm 300 and end 340 move scrollX
     * and start 40px left and set end to 300.
     */
    private void computeEndPosition() {
        float xm = getXByPosition(maxSecond * SECONDS);
        if (endPosition > xm) {
            scrollX -= (endPosition - xm);
            startPosition -= (endPosition - xm);
            endPosition = xm;
        }
    }

    /**
     * Mirror of computeEndPosition. A start left of the unscrolled x of time 0 pushes scrollX and
     * endPosition right by the shortfall, and the start is then pinned to that x.
     */
    private void computeStartPosition() {
        float x0 = getXByPosition(0);
        if (startPosition < x0) {
            scrollX += (x0 - startPosition);
            endPosition += (x0 - startPosition);
            startPosition = x0;
        }
    }

    public void setEndPositionL(long timeLine) {
        endPosition = getCurrentXByPosition(Math.min(timeLine, MSMaterilControl.getInstance().getDuration()));
        computeEndPosition();
    }

    public void setStartPosition(int second) {
        startPosition = getCurrentXByPosition(second * SECONDS);
        computeStartPosition();
    }

    public void setStartPositionL(long timeLine) {
        startPosition = getCurrentXByPosition(timeLine);
        computeStartPosition();
    }

    /**
     * Order matters here. The tile count and tile length must be read before dEndPosition and
     * minMove, which divide by the duration and by len.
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
        // Strip height, used for the thumbnails, the overlays, the handles and the hit tests.
        dp2px_57 = DensityUtils.dp2px(getContext(), 50);
        c_99000000 = getResources().getColor(R.color.c_99000000);
        c_40000000 = getResources().getColor(R.color.c_40000000);
        c_8f8f8f = getResources().getColor(R.color.c_8f8f8f);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(c_8f8f8f);
        mPaint.setStrokeWidth(1);

        // Minimum finger travel before a move counts as a scroll or a handle drag.
        TouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        widthV = widthSize * degree;

        edit_material_block_bm_left = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_shortvideo_left);
        edit_material_block_bm_right = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_shortvideo_right_nol);
        edit_material_block_bm_right_sel = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_shortvideo_right_sel);
        edit_shortvideo_left_sel = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_shortvideo_left_sel);

        edit_last_frame = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_last_frame);
        edit_next_frame = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_next_frame);

        mMSMaterilControl = MSMaterilControl.getInstance();
        if (mMSMaterilControl != null) {
            bitmapNum = mMSMaterilControl.getBitmapNumNew(SECONDS);
            len = mMSMaterilControl.getLen();
        }

        currentTime = System.currentTimeMillis();
        // The playhead and the lowest start both sit at the 11dp inset, which is the width of the
        // left handle image drawn before the start.
        currentPosition = dStartPosition = dp2px_11;
        // Tile decoding runs on this thread to keep frame extraction off the UI thread;
        // clearLooper ends it.
        HandlerThread mHandlerThread = new HandlerThread("HandlerThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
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

        startPosition = dp2px_11;

        // Default window end at 15 seconds. The same value caps the right handle later.
        dEndPosition = getCurrentXByPosition(15 * SECONDS);//15s
        if (endPosition == 0) {
            endPosition = dEndPosition;
        }

        // Step equal to 100000 timeline units. Example: widthV 50 and len 1000000 give 5px per
        // arrow tap.
        minMove = widthV * 100000f / len;
    }

    /**
     * 暂停滚动
     */
    public void suspendScroll() {
        if (isScrolling) {
            mScroller.forceFinished(true);
            handler.removeMessages(0);
            if (null != mIProgressCallBack) {
                if (!mMSMaterilControl.isPlay()) {
                    mIProgressCallBack.callBack(getTimeByPosition(currentPositionS));
                }
            }
            isScrolling = false;
            postInvalidate();
            if (null != mIHandlerCallBack) {
                mIHandlerCallBack.handlerStop();
            }
        }
    }

    /**
     * 是否正在滚动
     *
     * @return true 则正在滚动
     */
    public boolean isScrolling() {
        return isScrolling;
    }

    /**
     * Moves the playhead and the reported position together, converting with the current scroll.
     */
    public void setCurrentPosition(long timeLine) {
        currentPosition = getCurrentXByPosition(timeLine);
        currentPositionS = currentPosition;
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isCancle = false;
        // The tracker is recycled on detach and obtained again here, so touches are expected only
        // while attached.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }


    /**
     * Quits the loader looper; load requests sent afterwards are not processed.
     */
    public void clearLooper() {
        if (null != mHandler) {
            mHandler.getLooper().quit();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loader from doing further work and clears the shared LocalCacheUtils cache.
        isCancle = true;
        LocalCacheUtils.getInstance().clearCache();
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private float top;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        left = dp2px_11;
        top = dp2px_2;
        // Computed once because minPosition stays non-zero afterwards. The inset is subtracted to
        // turn an x into a width, e.g. 5 seconds at 50px per second gives 250.
        if (minPosition == 0) {
            minPosition = getXByPosition(minSecond * SECONDS) - dp2px_11;
            maxPosition = getXByPosition(maxSecond * SECONDS) - dp2px_11;
        }
        // Tiles more than 100dp left of the view are skipped. The loop stops after drawing the
        // first tile whose left edge passes the view width.
        for (int i = 0; i < bitmapNum; i++) {
            if (left + scrollX + currentscrollX < DensityUtils.dp2px(getContext(), -100)) {
                left = (int) (left + widthV);
                continue;
            }
            Bitmap bitmap;
            // The same key format is used in callBack and getVideoFrameBitmap, so a tile stored
            // there is found here.
            String key = currentTime + FrameProgressView.class.getSimpleName() + i;
            bitmap = ImageUtils.getInstance().getBitmap(key);
            // For a missing tile a load request is queued, possibly again on a later draw, and the
            // most recent cached tile is drawn in its place.
            if (bitmap == null) {
                if (mHandler != null) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = i;
                    mHandler.sendMessage(message);
                }
                String key2 = currentTime + FrameProgressView.class.getSimpleName() + defultIndex;
                bitmap = ImageUtils.getInstance().getBitmap(key2);
            } else {
                defultIndex = i;
            }
            drawImg(canvas, bitmap);
            if (left + scrollX + currentscrollX > getWidth()) break;
            left = (int) (left + widthV);
        }

        if (isShowCutting) {
            int bW = edit_material_block_bm_left.getWidth();
            int bH = edit_material_block_bm_left.getHeight();

            // Both handle images are scaled to 11dp wide and strip-high.
            float scX = dp2px_11 * 1.0f / bW;
            float scY = dp2px_57 * 1.0f / bH;

            // Outside the window is dimmed with the darker colour, and the window itself gets a
            // lighter tint.
            mPaint.setColor(c_99000000);
            canvas.drawRect(0, top, startPosition, dp2px_57 + top, mPaint);
            canvas.drawRect(endPosition, top, getMeasuredWidth(), top + dp2px_57, mPaint);

            mPaint.setColor(c_40000000);
            canvas.drawRect(startPosition, top, endPosition, dp2px_57 + top, mPaint);

            //画左侧点
            mMatrix.reset();
            mMatrix.postScale(scX, scY);
            // The left handle is drawn just left of startPosition, and the right handle from
            // endPosition on, so the tinted window lies between them.
            mMatrix.postTranslate(startPosition - dp2px_11, top);

            // The selected image is shown only when the minimum and maximum widths differ, that is
            // when a handle can actually move.
            bmp = downState == 1 && minPosition != maxPosition ? edit_shortvideo_left_sel : edit_material_block_bm_left;

            canvas.drawBitmap(bmp, mMatrix, null);

            mPaint.setTextSize(dp2px_11);
            mPaint.setColor(0xffffffff);

            // Window width is converted to a duration without the scroll offset; e.g. 250px at
            // 50px per second gives 5000000, shown as seconds with one decimal.
            double tv = getTimeYByPosition(endPosition - startPosition);

            canvas.drawText(MSNumberUtils.format2(tv * 1.0 / SECONDS, 1) + "''", startPosition + dp2px_7, top + dp2px_11, mPaint);

            //画右侧点
            mMatrix.reset();
            mMatrix.postScale(scX, scY);
            mMatrix.postTranslate(endPosition, top);
            bmp = downState == 2 && minPosition != maxPosition ? edit_material_block_bm_right_sel : edit_material_block_bm_right;
            canvas.drawBitmap(bmp, mMatrix, null);

            mMatrix.reset();

            scX = dp2px_16 * 1.0f / edit_last_frame.getWidth();
            scY = dp2px_16 * 1.0f / edit_last_frame.getHeight();
            mMatrix.postScale(scX, scY);

            showState = 0;

            // The arrows appear below the strip only for the selected handle. The left handle gets
            // them at start-27dp and at start, and the right handle at end-16dp and at end+11dp,
            // which are the same areas tested on tap in onTouchEvent.
            if (downState != 0 && minSecond != maxSecond) {
                if (downState == 1) {
                    mMatrix.postTranslate(startPosition - dp2px_11 - dp2px_16, top + dp2px_57 + dp2px_4);
                    // Previous-frame is hidden when the window is already at its maximum width or
                    // the start is at time 0. Next-frame is hidden when the window is at its
                    // minimum width.
                    if (startPosition <= (endPosition - maxPosition) || getTimeByPosition(startPosition) == 0) {
                        showState = showState | 1;
                    }
                    if (startPosition >= endPosition - minPosition) {
                        showState = showState | 0x10;
                    }
                } else if (downState == 2) {
                    mMatrix.postTranslate(endPosition - dp2px_16, top + dp2px_57 + dp2px_4);
                    // Next-frame is hidden at maximum width, at the 15 second cap or at the
                    // material end. Previous-frame is hidden at minimum width.
                    if (endPosition - startPosition >= maxPosition || endPosition >= dEndPosition || getTimeByPosition(endPosition) == MSMaterilControl.getInstance().getDuration()) {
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

        mPaint.setColor(c_8f8f8f);
        // Playhead line, drawn last so it lies over the tiles and the overlay.
        canvas.drawLine(currentPosition, 0, currentPosition, top + dp2px_57 + dp2px_2, mPaint);
    }

    private int getTextWidth(String text) {
        return (int) mPaint.measureText(text);
    }

    private Bitmap edit_shortvideo_left_sel;

    /**
     * Draws at the tile's scrolled x and skips recycled bitmaps, since the cache may hold bitmaps
     * recycled elsewhere. Drawing exceptions are only printed.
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
     * 按下时阻止父布局拦截触摸事件，抬起或取消时恢复
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Negative times, which occur when the start is left of the scrolled time-0 x, are reported as
     * 0.
     */
    public long getStartTime() {
        return getTimeByPosition(startPosition) >= 0 ? getTimeByPosition(startPosition) : 0;
    }

    public long getEndTime() {
        return getTimeByPosition(endPosition);
    }

    /**
     * Window width in timeline units, independent of scroll.
     */
    public long getDuration() {
        return getTimeYByPosition(endPosition - startPosition);
    }

    public long getCurrentTime() {
        return getTimeByPosition(currentPosition);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch cancelled or the trim overlay hidden, the view falls back to default handling
        // and does not pause playback.
        if (isCancleTouch || !isShowCutting) {
            return super.onTouchEvent(event);
        }
        // Any handled touch pauses playback, using the poster controller when one is set and the
        // shared controller otherwise.
        if (mPostersMaterilControl != null) {
            if (mPostersMaterilControl.isPlay()) {
                mPostersMaterilControl.pause();
            }
        } else {
            if (MSMaterilControl.getInstance().isPlay()) {
                MSMaterilControl.getInstance().pause();
            }
        }


        mVelocityTracker.addMovement(event);
        float y;
        float x;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is chosen at down and stays fixed for the whole gesture. Thumbnail
                // loading is suspended until shortly after up.
                downX = event.getX();
                downState = getDownState(downX, event.getY());
                isMove = false;
                isTouchEvent = new AtomicBoolean(true);
                isCancle = true;
                mPointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Strip scroll is used when no handle is touched or a fling is still running.
                // Movement within the touch slop resets the offset and changes nothing.
                if (downState == 0 || isScrolling) {
                    currentscrollX = event.getX() - downX;
                    if (Math.abs(currentscrollX) > TouchSlop) {
                        isMove = true;
                    } else {
                        currentscrollX = 0;
                        break;
                    }
                    // Clamps: the end of the strip may not scroll left of the right window edge,
                    // and the first tile may not scroll right of the left window edge.
                    if (left + scrollX + currentscrollX < endPosition && currentscrollX < 0) {
                        currentscrollX = endPosition - left - scrollX;
                    } else if (scrollX + currentscrollX > startPosition - dp2px_11 && currentscrollX > 0) {
                        scrollX = startPosition - dp2px_11;
                        currentscrollX = 0;
                    }
                    if (mPostersMaterilControl != null) {
                        if (mPostersMaterilControl.isPlay()) {
                            mPostersMaterilControl.pause();
                            if (null != mIProgressCallBack) {
                                mIProgressCallBack.pause();
                            }
                        }
                    } else {
                        if (mMSMaterilControl.isPlay()) {
                            mMSMaterilControl.pause();
                            if (null != mIProgressCallBack) {
                                mIProgressCallBack.pause();
                            }
                        }
                    }
                    // The playhead x stays put while the strip moves, so the time under it changes
                    // and is reported on every move.
                    if (null != mIProgressCallBack) {
                        mIProgressCallBack.callBack(getTimeByPosition(currentPositionS));
                    }
                    postInvalidate();

                    // The velocity is taken here for the fling started on up. Returning early
                    // keeps the handle logic below from running.
                    mVelocityTracker.computeCurrentVelocity(1);
                    try {
                        xVelocity = mVelocityTracker.getXVelocity(event.getPointerId(mPointerId));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                float moveX = event.getX() - downX;
                // 首次拖动需超过TouchSlop才生效
                if (currentX == 0 && Math.abs(moveX - currentX) <= TouchSlop) {
                    break;
                }

                if (downState == 1) {
                    // Left handle clamps are applied in order, so later ones win: minimum width,
                    // maximum width, the inset, then time 0. Example: end 400, min 250 and a drag
                    // to 200 give width 200, so start becomes 150. The playhead follows the start.
                    startPosition += moveX - currentX;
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
                } else if (downState == 2) {
                    // Right handle clamps: minimum width, maximum width, the 15 second x, then the
                    // material duration. Only currentPosition follows the end; currentPositionS is
                    // left unchanged.
                    endPosition += moveX - currentX;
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
                currentX = moveX;

                // Progress is reported during a drag only when the right handle is not the one
                // being moved.
                if (downState != 2) {
                    if (null != mIProgressCallBack) {
                        mIProgressCallBack.callBack(getTimeByPosition(currentPosition));
                    }
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without movement in the arrow row below the strip nudges the selected
                // handle by minMove. The same clamps as a drag then apply; getDownState keeps the
                // handle selected for touches below the strip.
                if (event.getAction() == MotionEvent.ACTION_UP && !isMove && minSecond != maxSecond) {
                    y = event.getY();
                    x = event.getX();

                    if (downState == 1) {

                        if (y > top + dp2px_57 + dp2px_4 && x > startPosition - dp2px_11 - dp2px_16 && x < startPosition - dp2px_11) {
                            startPosition -= minMove;
                        } else if (y > top + dp2px_57 + dp2px_4 && x > startPosition && x < startPosition + dp2px_16) {
                            startPosition += minMove;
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
                        if (null != mIProgressCallBack) {
                            mIProgressCallBack.callBack(getTimeByPosition(currentPosition));
                        }
                    } else if (downState == 2) {

                        if (y > top + dp2px_57 + dp2px_4 && x > endPosition - dp2px_16 && x < endPosition) {
                            endPosition -= minMove;
                        } else if (y > top + dp2px_57 + dp2px_4 && x > endPosition + dp2px_11 && x < endPosition + dp2px_11 + dp2px_16) {
                            endPosition += minMove;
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
                    // Thumbnail loading and the cancel flag are restored 50 ms after up, followed
                    // by a redraw that queues any tiles still missing.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCancle = false;
                            isTouchEvent = new AtomicBoolean(false);
                            postInvalidate();
                        }
                    }, 50);
                }
                //取本次滑动损失距离与累计滑动距离之和
                postInvalidate();
                // Commits the drag offset so that later conversions use only scrollX.
                scrollX += currentscrollX;

                if (isMove) {
                    // Deceleration is opposed to velocity, and yTime is the time until the
                    // velocity reaches zero. Example: velocity 2 gives acceleration -0.08, yTime
                    // 25 and a distance of 2·25 − 0.5·(−0.08)·625 = 75px over 250 ms.
                    acceleration = Math.abs(acceleration) * (xVelocity > 0 ? -1 : 1);
                    yTime = Math.abs(xVelocity * 1.0f / acceleration);
                    mScroller.startScroll((int) scrollX, 0, (int) (xVelocity * yTime - 0.5 * acceleration * yTime * yTime), 0, (int) yTime * 10);
                }
                // Per-gesture offsets are reset so the next gesture starts from the committed
                // scroll.
                currentX = 0;
                currentscrollX = 0;
                break;
        }
        return true;
    }


    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            isScrolling = true;
            scrollX = mScroller.getCurrX();
            if (left + scrollX < endPosition) {
                scrollX = endPosition - left;
            } else if (scrollX > startPosition - dp2px_11) {
                scrollX = startPosition - dp2px_11;
            }
            if (null != mIHandlerCallBack) {
                mIHandlerCallBack.handlerStart();
            }
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 50);
            invalidate();
        }
    }


    public void setIFrameProgressListener(IFrameProgressListener mIFrameProgressListener) {
        this.mIFrameProgressListener = mIFrameProgressListener;
    }

    private int getDownState(float x, float y) {
        // When a handle is already selected, touches below the strip keep it, so the arrow taps
        // below the strip keep applying to it.
        if (downState != 0 && y > top + dp2px_57) {
            return downState;
        }
        // Hit areas are the handle image widened by 5dp on each side, limited to the strip height.
        // Anything else selects the strip and hides the arrows.
        if (x > startPosition - dp2px_11 - dp2px_5 && x < startPosition + dp2px_5 && y < top + dp2px_57) {
            return 1;
        }
        if (x > endPosition - dp2px_5 && x < endPosition + dp2px_11 + dp2px_5 && y < top + dp2px_57) {
            return 2;
        }
        return 0;
    }


    public long getCurrentPosition() {
        // Scroll offset as a fraction of the whole strip width, times the duration. Example:
        // offset -250 over 500px of tiles for a duration of 10000000 gives 5000000.
        return (long) ((Math.abs(scrollX + currentscrollX)) * 1.0f / (bitmapNum * widthV) * mMSMaterilControl.getDuration());
    }

    public float getCurrentXByPosition(long duration) {
        // Example: inset 33, no scroll, 10 tiles of 50px and a duration of 10000000 place time
        // 2000000 at 33 + 100 = 133.
        return dp2px_11 + scrollX + currentscrollX + duration * bitmapNum * widthV * 1.0f / mMSMaterilControl.getDuration();
    }

    private float getXByPosition(long duration) {
        // Same mapping without scroll, used for the fixed limits and the min/max widths.
        return dp2px_11 + duration * bitmapNum * widthV * 1.0f / mMSMaterilControl.getDuration();
    }

    public long getTimeByPosition(float x) {
        // Inverse of getCurrentXByPosition. The long cast truncates toward zero, so x values
        // slightly left of time 0 still give 0.
        return (long) ((x - dp2px_11 - scrollX - currentscrollX) * mMSMaterilControl.getDuration() / (bitmapNum * widthV));
    }

    public long getTimeYByPosition(float x) {
        // Converts a pixel width to a duration, with no inset or scroll.
        return (long) ((x) * mMSMaterilControl.getDuration() / (bitmapNum * widthV));
    }

    public void setIProgressCallBack(IProgressCallBack mIProgressCallBack) {
        this.mIProgressCallBack = mIProgressCallBack;
    }


    public void callBack(Bitmap bitmap, int i) {
        // Results for out-of-range indices or arriving while loading is cancelled are dropped.
        if (i >= bitmapNum || isCancle) {
            return;
        }
        String key = currentTime + FrameProgressView.class.getSimpleName() + i;
        ImageUtils.getInstance().putImage(key, bitmap);
        // Redraws when no load request is queued, or when more than a second has passed, so a
        // burst of decoded tiles causes few redraws.
        if ((mHandler != null && !mHandler.hasMessages(1)) || System.currentTimeMillis() - postInvalidateTime > 1000L) {
            postInvalidateTime = System.currentTimeMillis();
            postInvalidate();
        }
    }


    public void setIHandlerCallBack(IHandlerCallBack mIHandlerCallBack) {
        this.mIHandlerCallBack = mIHandlerCallBack;
    }


    private void getVideoFrameBitmap(int i) {
        // Skipped tiles are not retried here; they stay missing until a later draw queues them
        // again.
        if (isTouchEvent.get()) {//用户动的时候不进行这个操作
            return;
        }
        if (isCancle) {
            return;
        }
        Bitmap bitmap;
        String key = currentTime + FrameProgressView.class.getSimpleName() + i;   //看缓存里有没有,有的话直接回调
        bitmap = ImageUtils.getInstance().getBitmap(key);
        // On a cache hit the tile is resized to the tile size and stored again through callBack.
        if (bitmap != null && !bitmap.isRecycled()) {
            callBack(BitmapUtils.getBitmap(bitmap, (int) widthV, (int) heigthV), i);
            return;
        }
        // Tile i shows the frame at the start of its span. The poster controller's track is used
        // in place of the shared one when set.
        long position = i * len;
        NvsVideoTrack mNvsVideoTrack = MSMaterilControl.getInstance().getM_videoTrack();
        if (mPostersMaterilControl != null) {
            mNvsVideoTrack = mPostersMaterilControl.getM_videoTrack();
        }
        if (mNvsVideoTrack == null) {
            return;
        }
        NvsVideoClip mNvsVideoClip = mNvsVideoTrack.getClipByTimelinePosition(position);
        // Where no clip covers the position, one blank tile-sized bitmap is created once and
        // reused.
        if (mNvsVideoClip == null) {
            if (defaultBitmap == null) {
                defaultBitmap = Bitmap.createBitmap((int) widthV, (int) heigthV, Bitmap.Config.ARGB_4444);
            }
            callBack(defaultBitmap, i);
            return;
        }
        // 1: 图片素材, 0: 视频素材
        if (mNvsVideoClip.getVideoType() == 1) {
            callBack(MSImageLoader.getBitmap(mNvsVideoClip.getFilePath(), (int) widthV, (int) heigthV), i);
        } else if (mNvsVideoClip.getVideoType() == 0) {
            NvsStreamingContext mNvsStreamingContext = NvsContextManager.getInstance().getM_streamingContext();
            if (mNvsStreamingContext == null) {
                return;
            }
            NvsVideoFrameRetriever videoFrameRetriever = mNvsStreamingContext.createVideoFrameRetriever(mNvsVideoClip.getFilePath());
            // Timeline time is mapped to source time. Example: a clip placed at 3s and trimmed in
            // by 1s gives source time 3s for a tile at 5s. The retriever is released after each
            // tile.
            Bitmap bitmap2 = videoFrameRetriever.getFrameAtTime(position - mNvsVideoClip.getInPoint() + mNvsVideoClip.getTrimIn(), 0);
            if (bitmap2 != null && !bitmap2.isRecycled()) {
                callBack(BitmapUtils.getBitmap(bitmap2, (int) widthV, (int) heigthV), i);
            }
            videoFrameRetriever.release();
        }
    }

    /**
     * Receives the timeline time under the playhead or handle, and is told when a drag pauses
     * playback.
     */
    public interface IProgressCallBack {
        /**
         * 进度回调
         *
         * @param position
         */
        void callBack(long position);

        void callBack(long position, boolean b);

        /**
         * 暂停
         **/
        void pause();
    }

    /**
     * handlerStart fires on every fling frame, and handlerStop fires once the fling settles or
     * suspendScroll stops it.
     */
    public interface IHandlerCallBack {
        void handlerStart();

        void handlerStop();
    }

    /**
     * Called on every up or cancel handled by onTouchEvent.
     */
    public interface IFrameProgressListener {
        void onUp();
    }

}
