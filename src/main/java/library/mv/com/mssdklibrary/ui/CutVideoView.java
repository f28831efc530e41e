/*
 * Draws a strip of thumbnails for one slice of the edited timeline, a draggable cursor over it, a
 * dashed playback marker and two step buttons below, and reports the time under the cursor to a
 * listener. setMSMaterilControl picks the slice as percentages, and initData turns them into
 * lastTime, nextTime, the span and the step between thumbnails, so both must run before thumbnails
 * appear. onDraw reads each thumbnail from the memory or local cache and, when one is absent,
 * posts its index to a background HandlerThread. That worker builds the frame from the track and
 * hands it to callBack, which caches it and schedules a redraw. Positions and times convert
 * linearly across the strip, which starts dp2px_11 in from each edge.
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
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.LocalCacheUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;

/**
 * @Description : 视频剪辑视图
 */
public class CutVideoView extends View {

    /**
     * Pixel sizes converted once in init: dp2px_11 is the strip's side margin, dp2px_50 its
     * height, dp2px_19 the step button size, dp2px_13 the gap between the buttons, and dp2px_4
     * both the gap above them and the dash pitch.
     */
    private int dp2px_11;
    private Bitmap defaultBitmap;
    private int dp2px_2;
    /**
     * Hit area chosen on ACTION_DOWN by getState: 1 is the cursor, 2 the left step button, 3 the
     * right one and 0 nothing; it goes back to 0 on up or cancel.
     */
    private int state;
    private int dp2px_13;
    private int dp2px_19;
    private Bitmap edit_next_frame_bm;
    private Bitmap edit_last_frame_bm;
    private Bitmap edit_cut_timeline_bm;
    private int dp2px_4;
    /**
     * Finger offset from downX already applied to currentX in this drag; zero means the drag has
     * not yet passed touch slop.
     */
    private float currentscrollX;
    private boolean isMove;
    private int dp2px_50;
    private Paint mPaint;
    /**
     * top and left are the drawing origin that drawImg reads, so each caller sets them just before
     * drawing.
     */
    private float top;
    private float left;
    /**
     * Cursor x in view pixels; layout centres it, and dragging or the step buttons move it.
     */
    private float currentX;
    private Matrix mMatrix;
    /**
     * Set in onDraw to the view width minus both margins; every time and position conversion
     * divides by it.
     */
    private float width;//缩略图区域宽度

    private EventDot leftDot;
    private EventDot rightDot;
    private float downY;
    /**
     * Holds the control's total length until initData replaces it with the span nextTime -
     * lastTime, which setPosition and getCurrent scale by.
     */
    private long duration;
    private long lastTime;
    private long nextTime;
    /**
     * Slice bounds as percentages of the total duration.
     */
    private float lastPosition;
    private float nextPosition;

    private int touchSlop;
    private float downX;
    /**
     * Zero forces onDraw to recompute width, widthV and xByTime.
     */
    private float widthV; //bitmap 宽度
    private ICutVideoViewListener mICutVideoViewListener;
    private String filePath;
    private Handler mHandler;
    /**
     * Index of the last thumbnail found in cache during a draw; its image fills slots that are
     * still loading.
     */
    private int defultIndex;
    private MSMaterilControl mMSMaterilControl;
    /**
     * Number of thumbnail slots; callBack drops results whose index is at or past it.
     */
    private long bitmapNum;
    /**
     * Set on detach so the worker and callBack stop producing and caching frames; initData clears
     * it.
     */
    private boolean isCancle;
    private final long DAFULTLEN = 100000;
    /**
     * Time step between neighbouring thumbnails; initData sets it to span / 10.
     */
    private long len = DAFULTLEN;

    private float middleX;
    /**
     * x of the dashed playback marker, moved by setPosition independently of the cursor.
     */
    private float currentPosition;

    public CutVideoView(Context context) {
        this(context, null);
    }

    public CutVideoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2));
        mMatrix = new Matrix();

        dp2px_11 = DensityUtils.dp2px(getContext(), 11);
        dp2px_2 = DensityUtils.dp2px(getContext(), 2);
        dp2px_13 = DensityUtils.dp2px(getContext(), 13);
        dp2px_19 = DensityUtils.dp2px(getContext(), 19);
        dp2px_50 = DensityUtils.dp2px(getContext(), 50);
        dp2px_4 = DensityUtils.dp2px(getContext(), 4);

        edit_last_frame_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_last_frame);
        edit_cut_timeline_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_cut_timeline);
        edit_next_frame_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_next_frame);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        leftDot = new EventDot();
        rightDot = new EventDot();

        // The worker thread starts with the view; onDetachedFromWindow quits it.
        startFrameThread();
    }

    /**
     * Builds a fresh looper thread each time it is called. Message 1 loads the thumbnail whose
     * index is in arg1 off the UI thread; message 2 only requests a redraw.
     */
    private void startFrameThread() {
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

    /**
     * 设置开始和结束位置
     *
     * @param lastPosition 开始
     * @param nextPosition 结束
     */
    public void setMSMaterilControl(float lastPosition, float nextPosition) {
        this.mMSMaterilControl = MSMaterilControl.getInstance();
        this.lastPosition = lastPosition;
        this.nextPosition = nextPosition;
        // Clearing widthV makes the next draw recompute sizes. Queued frame requests are dropped,
        // and filePath is reset so cache keys start fresh for the new slice.
        widthV = 0;
        mHandler.removeMessages(1);
        filePath = null;
    }

    /**
     * Read by the worker thread: while true, frame requests are dropped so decoding does not
     * compete with a drag, and the next draw requests any thumbnail still missing. Touch handling
     * assigns a new instance rather than setting the old one.
     */
    private volatile AtomicBoolean isTouchEvent = new AtomicBoolean(false);

    /**
     * 设置点的位置
     *
     * @param position 当前时间
     */
    public void setPosition(long position) {
        if (duration == 0) {
            return;
        }
        // Linear map from time to strip x. With a 1000 px view, a 33 px margin and a span of
        // 4,000,000, a position 2,000,000 after lastTime lands at 33 + 934 × 0.5 = 500.
        currentPosition = dp2px_11 + (getWidth() - 2 * dp2px_11) * (position - lastTime) * 1.0f / duration;
        postInvalidate();
    }

    /**
     * Reads mMSMaterilControl, so setMSMaterilControl must be called first.
     */
    public void initData() {
        duration = mMSMaterilControl.getDuration();
        // A non-positive duration leaves the previous slice values in place.
        if (duration <= 0) {
            return;
        }
        isCancle = false;
        // Example: a total of 10,000,000 with 20 and 60 percent gives lastTime 2,000,000, nextTime
        // 6,000,000, a span of 4,000,000 and len 400,000.
        nextTime = (long) (duration * this.nextPosition / 100f);
        lastTime = (long) (duration * this.lastPosition / 100f);

        duration = nextTime - lastTime;

        int maxFrame = 10;
        len = duration / maxFrame; //每帧时间长度
        bitmapNum = mMSMaterilControl.getBitmapNum(len, duration);

        // Recentres the cursor only once layout has given it a position.
        if (currentX != 0) {
            currentX = middleX;
        }
    }

    private float durtion = 100;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass recentres both the cursor and the playback marker, discarding any
        // dragged position.
        currentX = (right - left) / 2;
        middleX = currentX;
        currentPosition = currentX;
    }


    /**
     * Inverse of setPosition: x = 500 in a 1000 px view with a 33 px margin and a span of
     * 4,000,000 maps back to lastTime + 2,000,000.
     */
    public long getCurrent() {
        return (long) ((currentX - dp2px_11) * duration / (getWidth() - 2 * dp2px_11) + lastTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mWidth = getWidth();
        top = 0;
        // Sizes are computed here because the width is only known after layout. xByTime is the
        // pixel length of 500000 time units; with width 934 and span 4,000,000 it is 116.75 px.
        if (widthV == 0) {
            width = mWidth - 2 * dp2px_11;
            widthV = width * 1f / bitmapNum; //bitmap 宽度
            xByTime = getXByTime(500000);
        }
        left = dp2px_11; //开始位置
        Bitmap bitmap;
        for (int i = 0; i < bitmapNum; i++) {
            String url = getCacheKey(i);
            bitmap = ImageUtils.getInstance().getBitmap(url);
            if (bitmap == null) {
                bitmap = LocalCacheUtils.getInstance().getBitmapFromLocal(url);
            }
            // A missing thumbnail is queued for the worker, and the last cached one is drawn in
            // its place meanwhile. Later draws may queue the same index again, but the worker
            // checks the cache first.
            if (bitmap == null) {
                if (mHandler != null) {
                    Message m = Message.obtain();
                    m.what = 1;
                    m.arg1 = i;
                    mHandler.sendMessage(m);
                }
                String url2 = getCacheKey(defultIndex);
                bitmap = ImageUtils.getInstance().getBitmap(url2);
                if (bitmap == null) {
                    bitmap = LocalCacheUtils.getInstance().getBitmapFromLocal(url2);
                }
            } else {
                defultIndex = i;
            }
            drawImg(canvas, bitmap, widthV, dp2px_50);
            left+=widthV;
        }
        mPaint.setColor(getResources().getColor(R.color.c_19bcfc));
        mPaint.setPathEffect(null);
        canvas.drawLine(currentX, top, currentX, dp2px_50, mPaint);
        //竖线
        drawVerticalLine(canvas);
        // Handle bitmap centred on the cursor, horizontally and vertically within the strip.
        left = currentX - edit_cut_timeline_bm.getWidth() / 2;

        top = (dp2px_50 - edit_cut_timeline_bm.getHeight()) / 2;
        drawImg(canvas, edit_cut_timeline_bm, edit_cut_timeline_bm.getWidth(), edit_cut_timeline_bm.getHeight());

        // The step buttons sit side by side under the strip, centred on the cursor with dp2px_13
        // between them, and are clamped so both stay inside the view. Their x values are stored
        // for getState's hit tests.
        left = currentX - dp2px_13 / 2 - dp2px_19;
        if (left < 0) {
            left = 0;
        } else if (left > getWidth() - dp2px_19 * 2 - dp2px_13) {
            left = getWidth() - dp2px_19 * 2 - dp2px_13;
        }

        top = dp2px_50 + dp2px_4;
        leftDot.dotX = left;
        drawImg(canvas, edit_last_frame_bm, dp2px_19, dp2px_19);
        left = left + dp2px_13 + dp2px_19;
        rightDot.dotX = left;
        top = dp2px_50 + dp2px_4;
        drawImg(canvas, edit_next_frame_bm, dp2px_19, dp2px_19);


    }

    //竖线
    public void drawVerticalLine(Canvas mCanvas) {
        // Draws a 2dp dash every 4dp from top down to the strip height at currentPosition, which
        // is 13 dashes for 50dp. top is still 0 when onDraw calls this, and save/restore undoes
        // the translations.
        mPaint.setColor(Color.WHITE);
        mCanvas.save();
        float[] verticalLine = new float[]{
                0,
                0,
                0,
                dp2px_2
        };
        mCanvas.translate(currentPosition, top);
        for (float y = 0; y <= dp2px_50; y += dp2px_4) {
            mCanvas.drawLines(verticalLine, mPaint);
            mCanvas.translate(0, dp2px_4);
        }
        mCanvas.restore();
    }

    private int getState() {
        // The cursor grab zone reaches 2 × dp2px_11 either side of currentX within the strip
        // height. The button zones are the dp2px_19-wide squares below the strip, at the positions
        // recorded by the last draw.
        if ((downX > (currentX - 2 * dp2px_11) && downX < (currentX + 2 * dp2px_11)) && downY <= dp2px_50) {
            return 1;
        } else if (downX > leftDot.dotX && downX < leftDot.dotX + dp2px_19 && downY >= dp2px_50 + dp2px_4) {
            return 2;
        } else if (downX > rightDot.dotX && downX < rightDot.dotX + dp2px_19 && downY >= dp2px_50 + dp2px_4) {
            return 3;
        } else {
            return 0;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps ancestors from intercepting the gesture until up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                state = getState();
                isMove = false;
                // Marks the touch so the worker skips frame loads, then pauses playback through
                // the listener.
                isTouchEvent = new AtomicBoolean(true);

                if (mICutVideoViewListener != null) {
                    mICutVideoViewListener.onPause();
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (state == 1) {
                    float skipX = event.getX() - downX;
                    // The first movement must exceed touch slop; after that, each move applies
                    // only the change since the previous one. With slop 16, moves to 5, 20 and 30
                    // px ignore the 5, then add 20, then add 10.
                    if (currentscrollX != 0 || Math.abs(skipX - currentscrollX) > touchSlop) {
                        isMove = true;
                        currentX = currentX + (skipX - currentscrollX);

                        // Keeps the cursor xByTime from each end of the strip, so reported times
                        // stay at least 500000 inside the slice.
                        if (currentX < xByTime + dp2px_11) {
                            currentX = xByTime + dp2px_11;
                        } else if (currentX > width + dp2px_11 - xByTime) {
                            currentX = width + dp2px_11 - xByTime;
                        }
                        if (mICutVideoViewListener != null) {
                            mICutVideoViewListener.onCVVProgress(getTimeByX(currentX));
                        }
                        postInvalidate();
                        currentscrollX = skipX;
                    }
                }


                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release, a step button moves the cursor by xByTime / 5, which is 100000 time
                // units, clamped only on the side it moves toward.
                if (state == 2) {
                    currentX = currentX - xByTime / 5;
                    if (currentX < xByTime + dp2px_11) {
                        currentX = xByTime + dp2px_11;
                    }
                    if (mICutVideoViewListener != null) {
                        mICutVideoViewListener.onCVVProgress(getTimeByX(currentX));
                    }
                    postInvalidate();
                } else if (state == 3) {
                    currentX = currentX + xByTime / 5;
                    if (currentX > width + dp2px_11 - xByTime) {
                        currentX = width + dp2px_11 - xByTime;
                    }
                    if (mICutVideoViewListener != null) {
                        mICutVideoViewListener.onCVVProgress(getTimeByX(currentX));
                    }
                    postInvalidate();
                }
                // Clears the touch flag and drag state so the next gesture starts fresh.
                isTouchEvent = new AtomicBoolean(false);
                currentscrollX = 0;
                isMove = false;
                state = 0;
                break;
        }
        return true;
    }

    private float xByTime;

    /**
     * Converts cursor x to timeline time, so dp2px_11 + width gives nextTime. With width 934 and
     * span 4,000,000, x = 33 + 467 gives lastTime + 2,000,000.
     */
    private long getTimeByX(float currentX) {
        return (long) ((nextTime - lastTime) * 1f * (currentX - dp2px_11) / width) + lastTime;
    }

    /**
     * Converts a length of time, not an absolute time, into pixels along the strip.
     */
    private float getXByTime(long time) {

        return time * 1f * width / (nextTime - lastTime);
    }

    /**
     * Scales the bitmap to w × h and places it at the shared left and top fields. A null bitmap is
     * skipped, leaving that slot blank.
     */
    private void drawImg(Canvas mCanvas, Bitmap bm, float w, float h) {
        if (bm != null) {
            int bw = bm.getWidth();
            int bh = bm.getHeight();
            mMatrix.reset();
            mMatrix.postScale(w * 1f / bw, h * 1f / bh);
            mMatrix.postTranslate(left, top);
            mCanvas.drawBitmap(bm, mMatrix, null);
        }
    }

    /**
     * onPause fires on every touch down; onCVVProgress receives the cursor time after drags and
     * step taps.
     */
    public interface ICutVideoViewListener {
        void onPause();

        void onCVVProgress(long progress);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The quit looper cannot restart, so frameThreadQuit makes the next attach build a new
        // thread.
        super.onDetachedFromWindow();
        isCancle = true;
        mHandler.getLooper().quit();
        frameThreadQuit = true;
    }

    private boolean frameThreadQuit;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (frameThreadQuit) {
            frameThreadQuit = false;
            startFrameThread();
        }
    }

    private String getCacheKey(int i) {
        // Tying the key to file, slot index and slice bounds keeps thumbnails from one slice out
        // of another.
        return filePath + i + "_" + lastTime + "_" + nextTime;
    }

    public void setICutVideoViewListener(ICutVideoViewListener ICutVideoViewListener) {
        mICutVideoViewListener = ICutVideoViewListener;
    }

    private class EventDot {
        float dotX, dotY;
    }

    private void getVideoFrameBitmap(int i) {
        // Runs on the worker thread. Requests during a touch or after detach are dropped, and
        // onDraw requests again any thumbnail still missing.
        if (this.isTouchEvent==null) {
            return;
        }
        if (this.isTouchEvent.get()) {
            return;
        }

        if (isCancle) {
            return;
        }

        //缓存
        Bitmap bitmap;
        String url = getCacheKey(i);
        bitmap = ImageUtils.getInstance().getBitmap(url);
        if (bitmap == null) {
            bitmap = LocalCacheUtils.getInstance().getBitmapFromLocal(url);
        }
        // An earlier request may already have filled the cache, so that bitmap is reused.
        if (bitmap != null) {
            callBack(bitmap, i);

        } else {
            // Thumbnail i is taken at lastTime + i × len on the track.
            long curTime = lastTime + i * len;
            //加载图片
            NvsVideoTrack m_videoTrack = MSMaterilControl.getInstance().getM_videoTrack();
            if (m_videoTrack == null) {
                return;
            }
            NvsVideoClip clip = m_videoTrack.getClipByTimelinePosition(curTime);
            // A gap on the track yields one blank bitmap of width × dp2px_50, created once and
            // shared by every gap slot.
            if (clip == null) { //空片段
                if (defaultBitmap == null) {
                    defaultBitmap = Bitmap.createBitmap((int) width, dp2px_50, Bitmap.Config.ARGB_4444);
                }
                callBack(defaultBitmap, i);
            } else {
                // Type 1 clips are decoded from their file at strip size, and type 0 clips are
                // sampled at the matching source time; other types produce nothing.
                if (clip.getVideoType() == 1) { //图片
                    Bitmap bitmap1 = MSImageLoader.getBitmap(clip.getFilePath(), (int) width, dp2px_50);
                    callBack(bitmap1, i);
                } else if (clip.getVideoType() == 0) {
                    // The first video clip seen sets filePath, which changes every cache key from
                    // then on.
                    if (TextUtils.isEmpty(filePath)) {
                        filePath = clip.getFilePath();
                    }
                    // Source time inside the file is the offset into the clip plus its trimmed
                    // start. For example, curTime 2,400,000, inPoint 2,000,000 and trimIn
                    // 1,000,000 give 1,400,000.
                    long videMs = curTime - clip.getInPoint() + clip.getTrimIn();
                    Bitmap videoFrameBitmap = MSMaterilControl.getInstance().getVideoFrameBitmap(clip.getFilePath(), videMs);
                    if (videoFrameBitmap != null) {
                        callBack(videoFrameBitmap, i);
                    }

                }
            }
        }

    }

    private long postInvalidateTime;

    public void callBack(Bitmap backBitmap, int i) {
        // Ignores results for slots past bitmapNum or after detach. The bitmap goes into the
        // memory cache before the redraw so the draw finds it, then into the local cache.
        if (i < bitmapNum && !isCancle) {
            String url = getCacheKey(i);
            ImageUtils.getInstance().putImage(url, backBitmap);

            // Redraws as soon as no frame requests are queued; otherwise it redraws at most about
            // once a second, so a burst of frames does not cause one redraw per frame.
            if ((mHandler != null && !mHandler.hasMessages(1)) || (System.currentTimeMillis() - postInvalidateTime > 1000)) {
                postInvalidateTime = System.currentTimeMillis();
                postInvalidate();
            }
            LocalCacheUtils.getInstance().setBitmapToLocal(url, backBitmap);
        }
    }
}
