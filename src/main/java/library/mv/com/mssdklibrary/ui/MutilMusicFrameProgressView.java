/*
 * Draws a horizontally scrollable strip of timeline thumbnails with a fixed vertical marker at two
 * fifths of the view width, and overlays translucent bars for a list of BaseStyleInfo time ranges,
 * with drag handles on the selected one. Pixel offsets map linearly to time: the whole strip is
 * bitmapNum thumbnails of widthV pixels spanning MSMaterilControl's duration. A thumbnail is read
 * from a memory cache, then a local cache; if neither has it, onDraw queues a fetch on a
 * background HandlerThread whose results are cached and trigger a redraw. Touch either scrolls the
 * strip, with a Scroller fling afterwards, or moves the selected range's start or end, and
 * listeners receive the resulting position or range.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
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
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.LocalCacheUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;

/**
 * Function: 显示视频帧的控件
 */
public class MutilMusicFrameProgressView extends View {





    /**
     * X of the last ACTION_DOWN; every move offset is measured from it.
     */
    private float downX;
    /**
     * Finger offset already applied to the selected range during a handle drag, so each move adds
     * only the new part; reset to 0 on up or cancel.
     */
    private float currentX;
    /**
     * 0 when the gesture scrolls the strip, 1 when it grabbed the selected range's start handle, 2
     * for its end handle; see getDownState.
     */
    private int downState;

    private List<Bitmap> frameBitmap;
    /**
     * Size in pixels used when decoding image clips and for the blank placeholder, separate from
     * the drawn size widthV by heigthV.
     */
    private int width;
    private int heigth;
    /**
     * Unscrolled x of the thumbnail being drawn; after onDraw's loop it keeps the last x reached,
     * which the scroll clamps in onTouchEvent and computeScroll compare against the marker.
     */
    private float left = 0;
    private Paint mPaint;
    private Matrix mMatrix;
    private float top;
    private long postInvalidateTime;
    private int markWidth;
    /**
     * Marker x, set to two fifths of the width on the first draw that finds it still 0.
     */
    private float middleMark;

    private int TouchSlop;
    private EditCaptionLayout mEditCaptionLayout;

    /**
     * Drawn thumbnail width, widthSize scaled by degree; e.g. 150 px at degree 0.5 gives 75 px.
     */
    private float widthV;
    private   int widthSize;
    private   float heigthV;
    private float degree = 0.5f;
    private int dp2px_5;
    private int dp2px_11;
    private Bitmap edit_material_block_bm;

    public void cancleTouch(boolean cancleTouch) {
        isCancleTouch = cancleTouch;
    }

    /**
     * When true, onTouchEvent hands events to View's default handling, so nothing scrolls or
     * drags.
     */
    private boolean isCancleTouch;





    public ArrayList<BaseStyleInfo> getListInfo() {
        return listInfo;
    }

    /**
     * Replaces the whole list with the given entries; null or empty leaves it empty.
     */
    public void setListInfo(ArrayList<BaseStyleInfo> info) {
        listInfo.clear();
        if (info != null && info.size() > 0) {
            listInfo.addAll(info);
        }
        postInvalidate();
    }

    private BaseStyleInfo start, end;
    private BaseStyleInfo selectCaptionInfo;

    public void setEditCaptionLayout(EditCaptionLayout editCaptionLayout) {
        mEditCaptionLayout = editCaptionLayout;
    }

    private IStyleChange mIStyleChange;

    public void setIStyleChange(IStyleChange iStyleChange) {
        mIStyleChange = iStyleChange;
    }

    public void setStart(BaseStyleInfo start) {
        this.start = start;
    }

    public void setEnd(BaseStyleInfo end) {
        this.end = end;
    }

    /**
     * Appends without redrawing; the bar appears on the next draw.
     */
    public void addCaptionstyleInfo(BaseStyleInfo temp) {
        listInfo.add(temp);
    }

    /**
     * Returns the smallest gap from time forward to a later start, or -1 if no entry starts after
     * it; a start equal to time is not counted. Example: starts 1000 and 4000 with time 2500 give
     * 1500.
     */
    public long getNearestDistance(long time) {
        long minTime = -1;
        for (int j = 0; j < listInfo.size(); j++) {
            BaseStyleInfo info1 = listInfo.get(j);
            long startTime = info1.getStartTime();
            if (startTime > time) {
                if (minTime == -1) {
                    minTime = startTime - time;
                } else {
                    minTime = Math.min(minTime, startTime - time);
                }
            }

        }
        return minTime;
    }

    /**
     * Mirror of getNearestDistance: smallest gap back to an end strictly before time, or -1. Ends
     * 1000 and 2000 with time 2500 give 500.
     */
    public long getLeftNearestDistance(long time) {
        long minTime = -1;
        for (int j = listInfo.size() - 1; j >= 0; j--) {
            BaseStyleInfo info1 = listInfo.get(j);
            long endTime = info1.getEndTime();
            if (endTime < time) {
                if (minTime == -1) {
                    minTime = time - endTime;
                } else {
                    minTime = Math.min(minTime, time - endTime);
                }
            }
        }
        return minTime;
    }

    public void removeCaptionstyleInfo(BaseStyleInfo temp) {
        listInfo.remove(temp);
        postInvalidate();
    }

    public MutilMusicFrameProgressView(Context context) {
        this(context, null);
    }

    public MutilMusicFrameProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MutilMusicFrameProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Fling deceleration magnitude; its sign is set again on each release.
     */
    private float acceleration = 0.08f;

    private VelocityTracker mVelocityTracker;
    /**
     * Main-thread handler behind computeScroll's debounce: it runs 50 ms after the last fling
     * frame, reports the settled position unless playing, and clears isScrolling.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mIProgressCallBack != null) {
                if (!mMSMaterilControl.isPlay()) {
                    mIProgressCallBack.callBack(getCurrentPosition());
                }
            }
            isScrolling = false;
            postInvalidate();
        }
    };


    private MSMaterilControl mMSMaterilControl;

    private int dp2px_57;

    /**
     * Converts the fixed sizes from dp, reads the thumbnail count and time step from the control
     * returned by MSMaterilControl.getInstance(), and starts the frame loader.
     */
    private void init() {
        frameBitmap = new ArrayList<>();
        width = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 50f);
        heigth = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 70f);
        widthSize = DensityUtils.dp2px(getContext(), 50);
        heigthV = DensityUtils.dp2px(getContext(), 50);
        mMatrix = new Matrix();
        dp2px_5 = DensityUtils.dp2px(getContext(), 5);
        markWidth = dp2px_5;
        dp2px_11 = DensityUtils.dp2px(getContext(), 11);
        dp2px_57 = DensityUtils.dp2px(getContext(), 57);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        TouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        widthV = (widthSize * degree);
        // Translucent fill for the range bars.
        captionColor = Color.parseColor("#7F8cdfff");
        rectfCaption = new RectF();
        rectf = new RectF();
        edit_material_block_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_material_block);
        frameBitmap.clear();

        mMSMaterilControl = MSMaterilControl.getInstance();

        mMSMaterilControl.setTimeLine();

        if (mMSMaterilControl != null) {
            // bitmapNum is the thumbnail count and len the timeline step between thumbnails;
            // getVideoFrameBitmap samples thumbnail i at len * i.
            bitmapNum = mMSMaterilControl.getBitmapNumNew();
            len = mMSMaterilControl.getLen();
        }
        // Timestamp prefix for every cache key, separating this view's thumbnails from keys built
        // at another time.
        currentTime = System.currentTimeMillis();

        startLoader();

        mScroller = new Scroller(getContext());
    }

    /**
     * Each call creates a new HandlerThread; messages with what 1 fetch the thumbnail at arg1,
     * what 2 only redraw. Fetches run on that thread, off the drawing thread.
     */
    private void startLoader() {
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
    }

    private boolean isCancle;
    private boolean isLoaderQuit;

    /**
     * isCancle makes queued fetches and late callBack calls return early; the loader looper is
     * quit and flagged so onAttachedToWindow can start a fresh one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        isCancle = true;

        if (mHandler != null) {
            mHandler.getLooper().quit();
            isLoaderQuit = true;
        }
        // Thumbnails written to the local cache are dropped here; the ImageUtils memory cache is
        // not touched by this method.
        LocalCacheUtils.getInstance().clearCache();
        // Released here and obtained again in onAttachedToWindow; onTouchEvent relies on it being
        // non-null.
        if (null != mVelocityTracker){
            mVelocityTracker.recycle();
            mVelocityTracker = null;

        }
    }

    /**
     * Zoom: changes the thumbnail width, pauses loading for about a second through isCancle, then
     * re-centres on the control's current time.
     */
    public void setDegree(float degree) {

        this.degree = degree;
        widthV = widthSize * degree;

        scrollX *= degree;
        // While isCancle is true the loader skips fetches and callBack drops results; the delayed
        // runnable on the loader thread clears it after 1000 ms.
        isCancle = true;
        if (null != mHandler) {
            mHandler.removeMessages(0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isCancle = false;
                    postInvalidate();
                }
            }, 1000);
        }
        postInvalidate();
        long  currentTime  =MSMaterilControl.getInstance().getCurrentTime();;

        // Recomputes scrollX from the current time at the new widthV, so the marker stays on the
        // same moment.
        setCurrentPosition(currentTime);
    }

    public float getDegree() {
        return degree;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Only after a detach has quit the loader; a fresh thread is started and loading
        // re-enabled.
        if (isLoaderQuit) {
            isLoaderQuit = false;
            isCancle = false;
            startLoader();
        }

    }

    private long bitmapNum;

    private Bitmap defaultBitmap;
    private long len;
    /**
     * True during a touch gesture; the loader skips fetches meanwhile so decoding does not compete
     * with dragging.
     */
    private volatile AtomicBoolean isTouchEvent = new AtomicBoolean(false);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // These sizes depend on the laid-out view, so they are taken on the first draw; top
        // vertically centres the heigthV-tall strip and the range bars.
        if (middleMark == 0) {

            middleMark = getWidth() * 2f / 5f;
            top = (getHeight() - heigthV) / 2;
            rectfCaption.top = top;
            rectfCaption.bottom = top + heigthV;
        }
        if (frameBitmap == null) {
            return;
        }

        left = middleMark;

        // Walks thumbnails from the marker rightwards in steps of widthV; each one's screen x is
        // left + scrollX + currentscrollX.
        for (int i = 0; i < bitmapNum; i++) {

            // Thumbnails more than 100 dp off the left edge are not drawn but still advance left.
            if (left + scrollX + currentscrollX < DensityUtils.dp2px(getContext(), -100)) {

                left = left + widthV;
                continue;
            }


            // Cache key: timestamp, the simple name of FrameProgressView and the index; the loader
            // builds the same key.
            String key = currentTime + FrameProgressView.class.getSimpleName() + i;
            Bitmap b = ImageUtils.getInstance().getBitmap(key);

            if (b == null) {
                b = LocalCacheUtils.getInstance().getBitmapFromLocal(key);
            }

            // Missing thumbnail: queue a fetch and draw the last cached one, defultIndex, as
            // placeholder; while defultIndex is still -1 nothing is drawn there.
            if (b == null) {
                if (mHandler != null) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = i;
                    mHandler.sendMessage(message);
                }

                String key1 = currentTime + FrameProgressView.class.getSimpleName() + defultIndex;
                b = ImageUtils.getInstance().getBitmap(key1);

                if (b == null) {
                    b = LocalCacheUtils.getInstance().getBitmapFromLocal(key1);
                }


            } else {
                defultIndex = i;
            }

            drawImg(canvas, b);

            // Stops after drawing the first thumbnail that starts beyond the right edge.
            if (left + scrollX + currentscrollX > getWidth()) {
                break;
            }
            left = left + widthV;
        }


        mPaint.setColor(captionColor);

        isSelectCaption = false;


        long duration = mMSMaterilControl.getDuration();

        float durationX = 0;
        if (duration != 0) {
            durationX = getCurrentXByPosition(duration);
        }

        // For each range: tell mIStyleChange whether the marker lies inside it, then draw its bar
        // if it is on screen.
        for (int i = 0; i < listInfo.size(); i++) {

            BaseStyleInfo info = listInfo.get(i);
            float startX = getCurrentXByPosition(info.getStartTime());
            float endX = getCurrentXByPosition(info.getEndTime());
            // Only while no handle is held, and on every draw; the marker counts as inside when it
            // lies between startX minus 0.8 px and endX.
            if (downState == 0) {
                if (mIStyleChange != null) {
                    if ((Math.abs(middleMark - startX) <= 0.8 || middleMark >= startX) && middleMark <= endX) {
                        mIStyleChange.addStyle(info);
                    } else {
                        mIStyleChange.delStyle(info);
                    }
                }
            }
            if (endX < 0 || startX > getWidth()) {

                continue;
            }

            // Bars are cut at the x of the timeline's end, so a range running past the duration
            // does not draw beyond the strip.
            if (durationX > 0) {
                if (startX >= durationX) {
                    startX = durationX;
                }
                if (endX >= durationX) {
                    endX = durationX;
                }
            }
            rectfCaption.left = startX;
            rectfCaption.right = endX;
            canvas.drawRect(rectfCaption, mPaint);

            if (selectCaptionInfo == info) {
                isSelectCaption = true;
            }

        }


        // Handles are drawn only when the selected range is in listInfo and was not skipped as off
        // screen this frame.
        if (selectCaptionInfo != null) {

            if (isSelectCaption) {
                float leftX = getCurrentXByPosition(selectCaptionInfo.getStartTime());
                float rightX = getCurrentXByPosition(selectCaptionInfo.getEndTime());

                if (durationX > 0 && rightX >= durationX) {
                    rightX = durationX;
                }

                int edit_material_block_w = edit_material_block_bm.getWidth();
                int edit_material_block_h = edit_material_block_bm.getHeight();

                // The handle bitmap is scaled to 11 dp by 57 dp and centred vertically.
                float bitmapWithScale = dp2px_11 * 1f / edit_material_block_w;
                float bitmapHeightScale = dp2px_57 * 1f / edit_material_block_h;
                int bottomY = (getHeight() - dp2px_57) / 2;

                mMatrix.reset();
                mMatrix.postScale(bitmapWithScale, bitmapHeightScale);
                // The left handle sits just left of the range start and the right one starts at
                // the range end, matching the hit zones in getDownState.
                mMatrix.postTranslate(leftX - dp2px_11, bottomY);
                canvas.drawBitmap(edit_material_block_bm, mMatrix, null);

                mMatrix.reset();

                mMatrix.postScale(bitmapWithScale, bitmapHeightScale);
                mMatrix.postTranslate(rightX, bottomY);

                canvas.drawBitmap(edit_material_block_bm, mMatrix, null);

            }

        }
        mPaint.setColor(Color.WHITE);
        // The marker line is drawn last, over thumbnails and bars.
        canvas.drawLine(middleMark, 0, middleMark, getHeight(), mPaint);
    }


    /**
     * Index of the last thumbnail found in cache during onDraw, reused as placeholder.
     */
    private int defultIndex = -1;

    private int getTextWidth(String content) {
        return (int) mPaint.measureText(content);
    }

    /**
     * Stretches the bitmap to widthV by heigthV and places it at the loop's current position, left
     * plus both scroll offsets.
     */
    private void drawImg(Canvas canvas, Bitmap b) {

        if (b != null) {
            int width = b.getWidth();
            int heigth = b.getHeight();
            float widthScale = (widthV * 1f) / width;
            float heigthScale = (heigthV * 1f) / heigth;

            mMatrix.reset();
            mMatrix.postScale(widthScale, heigthScale);
            mMatrix.postTranslate(left + scrollX + currentscrollX, top);

            canvas.drawBitmap(b, mMatrix, null);
        }

    }

    /**
     * Stops ancestors from intercepting from down until up or cancel, so horizontal drags stay
     * with this view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:

                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Horizontal velocity in pixels per millisecond (computeCurrentVelocity(1)), sampled on each
     * scroll move and used for the fling.
     */
    private float xVelocity;
    private float yTime;
    private boolean isMove;
    private int mPointerId;
    private boolean isSelectCaption;
    /**
     * Offset of the drag in progress; onDraw and the position maths add it to scrollX until
     * ACTION_UP or ACTION_CANCEL commits it.
     */
    private float currentscrollX = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isCancleTouch) {
            return super.onTouchEvent(event);
        }

        mVelocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();

                // Makes the loader skip fetches until the gesture ends.
                isTouchEvent =new AtomicBoolean(true);
                downState = getDownState(downX, 0);
                if (mITranslationListener != null) {
                    mITranslationListener.onDown();
                }

                mPointerId = event.getPointerId(0);
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The strip also scrolls while a fling is running, even if the down landed on a
                // handle.
                if (downState == 0 || isScrolling) {
                    currentscrollX = event.getX() - downX;
                    // Movement within touch slop counts as none.
                    if (Math.abs(currentscrollX) <= TouchSlop) {
                        currentscrollX = 0;
                        break;
                    }
                    // Dragging left: keep the strip end (left after onDraw's loop) from passing
                    // half a mark width left of the marker. Dragging right past the start: pin the
                    // start at the marker by resetting both offsets.
                    if (left + scrollX + currentscrollX < middleMark - markWidth / 2 && currentscrollX < 0) {
                        currentscrollX = middleMark - markWidth / 2 - left - scrollX;
                    } else if (scrollX + currentscrollX > 0 && currentscrollX > 0) {
                        scrollX = 0;
                        currentscrollX = 0;
                    }

                    // Scrolling pauses playback and reports the scrubbed position on every move.
                    if (mMSMaterilControl.isPlay()) {
                        mMSMaterilControl.pause();
                        if (mIProgressCallBack != null) {
                            mIProgressCallBack.pause();
                        }
                    }
                    if (mIProgressCallBack != null) {
                        mIProgressCallBack.callBack(getCurrentPosition());
                    }
                    postInvalidate();

                    isMove = true;
                    mVelocityTracker.computeCurrentVelocity(1);

                    try {
                        // If the velocity lookup throws IllegalArgumentException, the previous
                        // xVelocity is kept.
                        xVelocity = mVelocityTracker.getXVelocity(event.getPointerId(mPointerId));
                    }catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }
                    break;
                }

                // Offset since down; this local shadows the field scrollX in the handle branch.
                float scrollX = event.getX() - downX;
                if (selectCaptionInfo != null) {

                    // ignore the first small movement of a drag
                    if (currentX == 0f && Math.abs(scrollX - currentX) <= TouchSlop) {
                        break;
                    }

                    long startTime = selectCaptionInfo.getStartTime();
                    long endTime = selectCaptionInfo.getEndTime();

                    if (downState == 1) {

                        // Time delta for only the new part of the drag; e.g. with a 1500 px strip
                        // over a duration of 30000, 75 px gives 1500.
                        long time = getTimeByScrollX(scrollX - currentX);

                        // Start handle: the range may not shrink below len nor start before 0;
                        // e.g. start 2000, end 5000, len 1000 and delta 2500 would leave 500, so
                        // start becomes 4000.
                        if (endTime - startTime - time < len) {
                            time = 0;
                            startTime = endTime - len;
                        } else if (startTime + time < 0) {
                            time = 0;
                            startTime = 0;
                        }

                        startTime += time;
                        selectCaptionInfo.setStartTime(startTime);
                        if (mOnTimeFrameProgressListener != null) {
                            mOnTimeFrameProgressListener.OnTimeFrameProgressListener(selectCaptionInfo);
                        }

                    } else if (downState == 2) {

                        long time = getTimeByScrollX(scrollX - currentX);

                        // End handle: the range keeps at least len and ends no later than the
                        // duration.
                        if (endTime - startTime + time < len) {
                            time = 0;
                            endTime = startTime + len;
                        } else if (endTime + time > mMSMaterilControl.getDuration()) {
                            time = 0;
                            endTime = mMSMaterilControl.getDuration();
                        }
                        endTime += time;
                        selectCaptionInfo.setEndTime(endTime);
                        if (mOnTimeFrameProgressListener != null) {
                            mOnTimeFrameProgressListener.OnTimeFrameProgressListener(selectCaptionInfo);
                        }
                    }
                    currentX = scrollX;
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A handle drag tells mITranslationListener which end moved before the shared
                // up/cancel cleanup below.
                if (downState == 1 || downState == 2) {
                    translation(downState == 1);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:

                // Commits the drag offset; in a pure handle drag currentscrollX stays 0, so
                // scrollX is unchanged.
                this.scrollX += currentscrollX;
                if (isMove) {
                    // Fling: acceleration takes the sign opposite to the velocity and yTime = |v /
                    // a|. Example: v 2 px/ms gives a -0.08, yTime 25, distance 2*25 + 0.5*0.08*625
                    // = 75 px over 250 ms. isMove is set only by strip scrolls.
                    acceleration = Math.abs(acceleration) * (xVelocity > 0 ? -1 : 1);
                    yTime = Math.abs(xVelocity * 1f / acceleration);
                    mScroller.startScroll((int) this.scrollX, 0, (int) (xVelocity * yTime - 0.5 * acceleration * yTime * yTime), 0, (int) yTime * 10);

                }

                currentX = 0;
                currentscrollX = 0;
                if (mITranslationListener != null && downState > 0) {
                    mITranslationListener.onUp();
                }

                // Gesture over; the loader resumes fetches.
                isTouchEvent =new AtomicBoolean(false);
                break;
        }
        return true;
    }

    /**
     * Committed strip offset in pixels; the clamps keep it from going above 0, so the strip's
     * start never moves right of the marker.
     */
    private float scrollX = 0;


    /**
     * Forwards a finished handle drag; isStart is true for the start handle.
     */
    private void translation(boolean isStart) {
        if (mITranslationListener == null) {
            return;
        }
        mITranslationListener.onTranslationListener(isStart, selectCaptionInfo);

    }

    private ITranslationListener mITranslationListener;

    public void setITranslationListener(ITranslationListener translationListener) {
        mITranslationListener = translationListener;
    }

    /**
     * onDown fires on every touch down, onTranslationListener on release of a handle, onUp only
     * when the gesture began on a handle.
     */
    public interface ITranslationListener {
        void onTranslationListener(boolean isStart, BaseStyleInfo mSnapShot);

        void onDown();

        void onUp();
    }


    private int captionColor;
    private OnTimeFrameProgressListener mOnTimeFrameProgressListener;

    public void setOnTimeFrameProgressListener(OnTimeFrameProgressListener onTimeFrameProgressListener) {
        mOnTimeFrameProgressListener = onTimeFrameProgressListener;
    }

    private RectF rectfCaption;
    private RectF rectf;

    /**
     * Hit test on the selected range's handles: the start zone runs from 16 dp left of the start x
     * to 5 dp right of it, the end zone from 5 dp left of the end x to 16 dp right; start is
     * tested first and y is not used.
     */
    private int getDownState(float x, float y) {


        if (selectCaptionInfo != null) {

            float left = getCurrentXByPosition(selectCaptionInfo.getStartTime()) - dp2px_11;
            float right = getCurrentXByPosition(selectCaptionInfo.getEndTime());


            if ((x > left - dp2px_5) && x < left + dp2px_11 + dp2px_5) {

                return 1;

            } else if ((x > right - dp2px_5) && x < right + dp2px_11 + dp2px_5) {
                return 2;
            } else {
                return 0;
            }

        } else {
            return 0;
        }

    }

    /**
     * True while computeScroll drives a fling; cleared by the 50 ms debounce or by suspendScroll.
     */
    private boolean isScrolling;

    private long currentTime;
    private Handler mHandler;

    /**
     * Time under the marker: the fraction of the strip scrolled past it times the duration.
     * Example: 20 thumbnails of 75 px make 1500 px; offset -300 with duration 30000 gives 6000.
     */
    public long getCurrentPosition() {
        float floatValue = Math.abs(scrollX + currentscrollX) * 1f / (bitmapNum * widthV);
        return (long) (floatValue * mMSMaterilControl.getDuration());
    }

    /**
     * Screen x of a time, with time 0 at the marker when unscrolled. With the numbers above, time
     * 6000 at offset -300 lands exactly on the marker.
     */
    public float getCurrentXByPosition(long currentPosition) {
        return middleMark + scrollX + currentscrollX + currentPosition * bitmapNum * widthV * 1f / mMSMaterilControl.getDuration();
    }

    /**
     * Inverse of getCurrentXByPosition: screen x back to time on the same scale.
     */
    public long getPositionByCurrentX(float currentX) {

        return (long) (((currentX - (middleMark + scrollX + currentscrollX))) * mMSMaterilControl.getDuration() / (bitmapNum * widthV));
    }

    /**
     * Scans from the last entry back, so the most recently added range containing the time wins;
     * both ends inclusive; null if none.
     */
    public BaseStyleInfo isHaveSelect(long currentProgess) {

        BaseStyleInfo info = null;

        if (listInfo == null) {
            return info;
        }

        for (int i = listInfo.size() - 1; i >= 0; i--) {
            info = listInfo.get(i);
            if (currentProgess >= info.getStartTime() && currentProgess <= info.getEndTime()) {
                break;
            }
            info = null;
        }

        return info;
    }

    public long getTimeByScrollX(float scrollX) {
        long time = (long) (scrollX * 1f / (bitmapNum * widthV) * mMSMaterilControl.getDuration());

        return time;
    }


    /**
     * Puts the given time under the marker: scrollX becomes minus getVideoPre's value scaled by
     * the strip width, and any live drag offset is dropped.
     */
    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;

        scrollX = 0;
        scrollX = -(mMSMaterilControl.getVideoPre(currentPosition) * bitmapNum * widthV);
        currentscrollX = 0;
        postInvalidate();
    }

    private long currentPosition;


    /**
     * The same instance returns without a redraw; null hides the handles, and getDownState then
     * returns 0.
     */
    public void setSelectCaptionInfo(BaseStyleInfo selectCaptionInfo) {

        if (this.selectCaptionInfo == selectCaptionInfo) {
            return;
        }
        this.selectCaptionInfo = selectCaptionInfo;
        postInvalidate();
    }

    private final ArrayList<BaseStyleInfo> listInfo = new ArrayList<>();


    public void setIProgressCallBack(IProgressCallBack IProgressCallBack) {
        mIProgressCallBack = IProgressCallBack;
    }

    private IProgressCallBack mIProgressCallBack;

    /**
     * callBack receives the time under the marker after scrolling or a fling; pause is called when
     * scrolling stops playback.
     */
    public interface IProgressCallBack {
        void callBack(long progerss);

        void pause();
    }

    /**
     * Runs on the loader thread. Results are dropped when the index is out of range or loading is
     * cancelled; otherwise they go to the memory cache, then the local cache.
     */
    public void callBack(Bitmap bitmap, int index) {

        if (index >= bitmapNum || isCancle) {
            return;
        }

        String key = currentTime + FrameProgressView.class.getSimpleName() + index;

        ImageUtils.getInstance().putImage(key, bitmap);


        // Redraws when no fetch is still queued, or when more than a second has passed since the
        // last redraw from here, so a busy queue still refreshes the strip.
        if (null != mHandler && !mHandler.hasMessages(1) || System.currentTimeMillis() - postInvalidateTime > 1000) {
            postInvalidateTime = System.currentTimeMillis();
            postInvalidate();
        }
        LocalCacheUtils.getInstance().setBitmapToLocal(key, bitmap);
    }

    /**
     * Counts thumbnails handed to callBack by the loader.
     */
    private volatile AtomicInteger currentNum = new AtomicInteger(0);

    /**
     * Loads one thumbnail on the loader thread. The caches are checked again because onDraw can
     * queue the same index many times before it loads.
     */
    private void getVideoFrameBitmap(int index) {




        // A skipped fetch is not retried here; the next onDraw finds the thumbnail still missing
        // and queues it again.
        if (isTouchEvent.get()) {
            return;
        }

        if (isCancle) {
            return;
        }
        String key = currentTime + FrameProgressView.class.getSimpleName() + index;

        Bitmap b = ImageUtils.getInstance().getBitmap(key);

        if (b == null) {
            b = LocalCacheUtils.getInstance().getBitmapFromLocal(key);
        }

        if (b != null) {
            callBack(b, index);
            currentNum.incrementAndGet();
            return;
        }

        // Timeline time sampled for this thumbnail; e.g. len 1000 and index 3 give 3000.
        long rotatePostion = len * index;

        NvsVideoTrack m_videoTrack = MSMaterilControl.getInstance().getM_videoTrack();

        if (null == m_videoTrack) {
            return;
        }
        NvsVideoClip clipByTimelinePosition = m_videoTrack.getClipByTimelinePosition(rotatePostion);
        // No clip at that time: a blank bitmap of width by heigth, created once and reused, stands
        // in.
        if (null == clipByTimelinePosition) {
            if (defaultBitmap == null) {
                defaultBitmap = Bitmap.createBitmap(width, heigth, Bitmap.Config.ARGB_4444);
            }
            callBack(defaultBitmap, index);
            currentNum.incrementAndGet();

            return;
        }

        // video type 1: image clip, 0: video clip
        if (clipByTimelinePosition.getVideoType() == 1) {

            Bitmap bit = MSImageLoader.getBitmap(clipByTimelinePosition.getFilePath(), width, heigth);
            callBack(bit, index);
            currentNum.incrementAndGet();
        } else if (clipByTimelinePosition.getVideoType() == 0) {


            // Timeline time to time within the source file: subtract the clip's in point and add
            // its trim in; e.g. 3000 with in point 2000 and trim in 500 gives 1500.
            long rotatePosition = rotatePostion - clipByTimelinePosition.getInPoint() + clipByTimelinePosition.getTrimIn();
            Bitmap bit = MSMaterilControl.getInstance().getVideoFrameBitmap(clipByTimelinePosition.getFilePath(), rotatePosition);

            // A null frame is not cached, so a later draw requests it again.
            if (bit != null) {
                callBack(bit, index);
                currentNum.incrementAndGet();

            }

        }
    }


    /**
     * Walks every clip on the track in order and emits one bitmap per len step to back; isCancle
     * is checked before each clip.
     */
    private void getVideoFrameBitmap(MSMaterilControl.IBitmapCallBack back) {

        NvsVideoTrack m_videoTrack = mMSMaterilControl.getM_videoTrack();

        NvsStreamingContext m_streamingContext = mMSMaterilControl.getM_streamingContext();

        int mVideoClipCount = m_videoTrack.getClipCount();

        // offset carried over from the previous clip
        long index = 0;


        for (int i = 0; i < mVideoClipCount; i++) {


            if (isCancle) {
                return;
            }

            NvsVideoClip clipByIndex = m_videoTrack.getClipByIndex(i);

            String filePath = clipByIndex.getFilePath();

            long duration = clipByIndex.getOutPoint() - clipByIndex.getInPoint();

            if (clipByIndex.getVideoType() == 1) {

                Bitmap bit = MSImageLoader.getBitmap(filePath, width, heigth);

                if (back != null) {
                    long j;
                    // Image clip: the same bitmap repeats, the loop bound shortened by the carried
                    // overshoot. Example: duration 2500, len 1000, carry 0 gives steps 0, 1000,
                    // 2000 and carry 500; a next 2000-long image clip then loops below 1500,
                    // twice, and carry returns to 0.
                    for (j = 0; j < duration - index; j += len) {
                        back.callBack(bit);
                    }

                    index = j - duration;
                }


            } else if (clipByIndex.getVideoType() == 0) {
                NvsVideoFrameRetriever videoFrameRetriever = m_streamingContext.createVideoFrameRetriever(filePath);
                long t = 0;
                if (back != null) {
                    // Video clip: frames at 0, len, 2·len and so on below the clip's length, read
                    // from a retriever for its file; the carry is not applied at the start here,
                    // only recomputed after the loop.
                    for (; t < duration; t += len) {
                        Bitmap tempBit = videoFrameRetriever.getFrameAtTime(t, 0);
                        back.callBack(tempBit);
                    }
                }
                index = t - duration;
            }
        }
    }


    /**
     * Advances the fling each frame with the same clamps as a touch scroll, and restarts the 50 ms
     * message so the main handler runs once after the last frame.
     */
    @Override
    public void computeScroll() {

        if (mScroller.computeScrollOffset()) {
            isScrolling = true;

            scrollX = mScroller.getCurrX();

            float mark = left + (scrollX);

            if (mark < middleMark - markWidth / 2) {
                scrollX = (middleMark - markWidth / 2 - left);
            } else if (scrollX > 0) {
                scrollX = 0;
            }

            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 50);
            invalidate();

        }
    }

    private Scroller mScroller;

    public void setMSMaterilControl(MSMaterilControl mMSMaterilControl) {

    }


    /**
     * Stops a running fling at once and reports the position as the debounce would, unless
     * playing.
     */
    public void suspendScroll() {
        if (isScrolling) {
            mScroller.forceFinished(true);
            handler.removeMessages(0);
            if (mIProgressCallBack != null) {
                if (!mMSMaterilControl.isPlay()) {
                    mIProgressCallBack.callBack(getCurrentPosition());
                }
            }
            isScrolling = false;
            postInvalidate();
        }
    }

    /**
     * Receives, on each draw while no handle is held, whether each range contains the marker.
     */
    public interface IStyleChange {
        void addStyle(BaseStyleInfo info);

        void delStyle(BaseStyleInfo newStyle);
    }

    /**
     * Called on every handle move with the range whose start or end just changed.
     */
    public interface OnTimeFrameProgressListener {
        void OnTimeFrameProgressListener(BaseStyleInfo info);
    }
}
