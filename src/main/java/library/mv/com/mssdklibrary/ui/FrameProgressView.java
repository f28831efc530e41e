/*
 * Draws a horizontally scrolling strip of video frame thumbnails with a fixed vertical line at two
 * fifths of the width that marks the current time, and overlays time-ranged style items as
 * translucent bars. Position and time convert through one scale: the whole strip is bitmapNum
 * frames of widthV px spanning the control's duration, shifted by scrollX plus the live drag
 * offset currentscrollX. Each draw asks a background HandlerThread for frames missing from the
 * cache; results come back through callBack into a memory and disk cache and trigger a redraw. A
 * touch either scrolls the strip, ending in a Scroller fling whose settled position is reported
 * after 50 ms without fling steps, or drags the start or end handle of the selected item to change
 * its times.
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

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.LocalCacheUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.AduioInfo;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;

/**
 *
 * 根据视频每桢的时间间隔进行拖动的layout
 *
 */
public class FrameProgressView extends View {

    /**
     * Blank ARGB_4444 bitmap of width by heigth, created once on the loader thread and handed back
     * for every frame position that no clip covers.
     */
    private Bitmap defaultBitmap;
    private int captionColor;
    /**
     * X of the frame being placed; onDraw steps it by widthV per frame, and the drag and fling
     * bounds reuse whatever value the last onDraw left in it.
     */
    private int left = 0;
    private Scroller mScroller;
    /**
     * Zoom factor for the frame width; widthV is widthSize times this.
     */
    private float degree = 0.5f;
    /**
     * Time span of one frame, read once in init; a frame's source time is its index times this,
     * and it is also the shortest span a handle drag may leave an item.
     */
    private long len;
    private boolean isMove;
    private int width;
    private int heigth;
    private Handler mHandler;
    /**
     * Creation time in ms; prefixes every cache key, so frames cached by different instances of
     * this view get different keys.
     */
    private long currentTime;
    private boolean isRunHandler;
    /**
     * When callBack last forced a redraw, used for its one-second throttle.
     */
    private long postInvalidateTime;
    /**
     * Also set on every touch-down and cleared 50 ms after release; while true, callBack drops
     * results and getVideoFrameBitmap does nothing.
     */
    private boolean isCancle; //取消帧图片加载
    private EditCaptionLayout mEditCaptionLayout;
    /**
     * Set on touch-down by getDownState: 0 scrolls the strip, 1 drags the selected item's start
     * handle, 2 its end handle.
     */
    private int downState;
    private MSMaterilControl mMSMaterilControl;
    private int widthSize;
    /**
     * Drawn width of one frame in px, widthSize times degree; bitmapNum times this is the full
     * strip width used by every time and x conversion.
     */
    private float widthV;
    private float heigthV;
    private Paint mPaint;
    private long bitmapNum;
    //x轴的滚动位移,为0时第0桢位于中线
    private float scrollX = 0;
    private float yTime;
    /**
     * Finger offset of the drag in progress, measured from touch-down; it is added into scrollX
     * only on release, so the two must be summed to get the shown position.
     */
    private float currentscrollX = 0;
    private Matrix mMatrix;
    private int markWidth;
    /**
     * Computed in onDraw while still 0, so after the first laid-out draw it keeps the value for
     * that width.
     */
    private int middleMark; //中线
    /**
     * Handle-drag distance already turned into time; each move applies only the difference from
     * this value, then stores the new distance.
     */
    private float currentX = 0;
    private float downX = 0;
    private int dp2px_5;
    private int dp2px_11;
    private int dp2px_57;
    private BaseStyleInfo start, end;
    private final ArrayList<BaseStyleInfo> listInfo = new ArrayList<>();
    private IStyleChange mIStyleChange;
    private BaseStyleInfo selectCaptionInfo;//拖动的字幕
    private boolean isSelectCaption; //选中的字幕是否在可见范围内
    private int TouchSlop; //最小滑动识别的距离
    private Bitmap edit_material_block_bm;
    private RectF rectfCaption;
    private float top;
    private RectF rectf;
    private long currentPosition;
    private boolean isScrolling;
    private IProgressCallBack mIProgressCallBack;
    private IHandlerCallBack mIHandlerCallBack;
    private IFrameProgressListener mIFrameProgressListener;

    private OnTimeFrameProgressListener mOnTimeFrameProgressListener;

    /**
     * While true, onTouchEvent passes every event to the default View handling, so neither
     * scrolling nor handle dragging happens.
     */
    public void cancleTouch(boolean cancleTouch) {
        isCancleTouch = cancleTouch;
    }

    private boolean isCancleTouch;

    public ArrayList<BaseStyleInfo> getListInfo() {
        return listInfo;
    }

    /**
     * Returns null for an empty list.
     */
    public BaseStyleInfo getLastInfo() {
        if (listInfo != null && listInfo.size() > 0) {
            return listInfo.get(listInfo.size() - 1);
        }
        return null;
    }

    /**
     * Copies the given items into the view's own list, so later changes to the argument are not
     * seen; null or empty simply clears it.
     */
    public void setListInfo(ArrayList<BaseStyleInfo> listInfo) {
        this.listInfo.clear();
        if (listInfo != null && listInfo.size() > 0) {
            this.listInfo.addAll(listInfo);
        }
        postInvalidate();
    }

    public void setEditCaptionLayout(EditCaptionLayout mEditCaptionLayout) {
        this.mEditCaptionLayout = mEditCaptionLayout;
    }

    public void setIStyleChange(IStyleChange IStyleChange) {
        this.mIStyleChange = IStyleChange;
    }

    public void setStart(BaseStyleInfo start) {
        this.start = start;

    }

    public void setEnd(BaseStyleInfo end) {
        this.end = end;

    }

    /**
     * Stops a running fling at once: cancels the pending settle message and does its work now,
     * reporting the position only while playback is paused. Does nothing when no fling is running.
     */
    public void suspendScroll() {
        if (isScrolling) {
            mScroller.forceFinished(true);
            handler.removeMessages(0);
            if (mIProgressCallBack != null && !mMSMaterilControl.isPlay()) {
                mIProgressCallBack.callBack(getCurrentPosition());
            }
            isScrolling = false;
            postInvalidate();
            if (mIHandlerCallBack != null) {
                mIHandlerCallBack.handlerStop();
            }

        }
    }

    public interface IStyleChange {
        void addStyle(BaseStyleInfo b);


        void delStyle(BaseStyleInfo b);
    }

    /**
     * Unlike removal, adding does not redraw; the item shows up on the next draw.
     */
    public void addCaptionstyleInfo(BaseStyleInfo captionstyleInfo) {
        this.listInfo.add(captionstyleInfo);
    }

    public void removeCaptionstyleInfo(BaseStyleInfo captionstyleInfo) {
        this.listInfo.remove(captionstyleInfo);
        postInvalidate();
    }


    public FrameProgressView(Context context) {
        this(context, null);
    }

    public FrameProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * bitmapNum and len are read from the control only here; if the control is null they stay 0
     * and the frame loop draws nothing. The loader thread also starts here, before the view is
     * attached.
     */
    private void init() {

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
        widthV = widthSize * degree;
        captionColor = Color.parseColor("#7F8cdfff");
        rectfCaption = new RectF();
        rectf = new RectF();
        edit_material_block_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_material_block);
        mMSMaterilControl = MSMaterilControl.getInstance();
        if(mMSMaterilControl!=null){
            bitmapNum = mMSMaterilControl.getBitmapNumNew();
            len =mMSMaterilControl.getLen();
        }
        currentTime = System.currentTimeMillis();

        // Size at which frames are fetched, 50 by 70 dp; drawImg scales them to widthV by heigthV
        // when drawing.
        width = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 50);
        heigth = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 70);
        startLoader();
        mScroller = new Scroller(getContext());
    }

    private boolean isLoaderQuit;

    /**
     * Message what 1 fetches frame arg1 on this thread and what 2 only asks for a redraw.
     * onAttachedToWindow calls this again only after onDetachedFromWindow has quit the earlier
     * thread.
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only after a detach has quit the loader; the first attach keeps the thread started by
        // init.
        if (isLoaderQuit) {
            isLoaderQuit = false;
            isCancle = false;
            startLoader();
        }
        // onTouchEvent uses this tracker without a null check, so touch handling relies on the
        // view having been attached.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Makes callBack ignore frames that arrive after detaching.
        isCancle = true;
        if (mHandler != null) {
            // Ends the loader thread; a new one is started when the view is attached again.
            mHandler.getLooper().quit();
            isLoaderQuit = true;
        }
        LocalCacheUtils.getInstance().clearCache();
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

    }

    /**
     * widthV scales the frame width; for example, degree 0.5 gives 25 dp per frame. Frame caching
     * pauses for 1 s and resumes with a redraw, and the strip moves back to the playing time.
     */
    public void setDegree(float degree) {
        this.degree = degree;
        widthV = widthSize * degree;
        isCancle = true;
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isCancle = false;
                    postInvalidate();
                }
            }, 1000);
        }
        //回到当前播放的位置
        setCurrentPosition(MSMaterilControl.getInstance().getCurrentTime());
    }

    public float getDegree() {
        return degree;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Index of the most recent frame found in cache while drawing; frames still loading are drawn
     * with that frame's bitmap in their place.
     */
    private int defultIndex=-1;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Measured lazily because the size is unknown in init; the frame band is heigthV tall and
        // vertically centered, and the item bars share that band.
        if (middleMark == 0) {
            middleMark = getWidth() * 2 / 5;
            top = (getHeight() - heigthV) / 2;
            rectfCaption.top = top;
            rectfCaption.bottom = rectfCaption.top + heigthV;
        }
        //左边的距离
        left = middleMark;
        String bitmapKey = "";

        // Frames whose left edge lies more than 100 dp left of the view are skipped without a
        // lookup, and drawing stops after the first frame placed past the right edge. Example at
        // density 2: middleMark 400, offset -1000, widthV 50 puts frame i at -600 + 50i, so frames
        // 0 to 7 fall below -200 px and drawing starts at frame 8.
        for (int i = 0; i < bitmapNum; i++) {
            if (left + scrollX + currentscrollX < DensityUtils.dp2px(getContext(), -100)) {
                left = (int) (left + widthV);
                continue;
            }
            try {
                bitmapKey = currentTime + FrameProgressView.class.getSimpleName() + i;
            } catch (Exception e) {
                e.printStackTrace();
                bitmapKey = "";
            }
            Bitmap bitmap = ImageUtils.getInstance().getBitmap(bitmapKey);
            if (bitmap == null) {
                //磁盘缓存
                bitmap = LocalCacheUtils.getInstance().getBitmapFromLocal(bitmapKey);
            }
            // A miss queues a fetch of frame i on the loader thread; later draws may queue the
            // same index again, and getVideoFrameBitmap checks the cache before fetching.
            if (bitmap == null) {
                if (mHandler != null) {
                    Message obtain = Message.obtain();
                    obtain.what = 1;
                    obtain.arg1 = i;
                    mHandler.sendMessage(obtain);
                }
                String defultKey = currentTime + FrameProgressView.class.getSimpleName() + defultIndex;
                bitmap = ImageUtils.getInstance().getBitmap(defultKey);
                if (bitmap == null) {
                    //磁盘缓存
                    bitmap = LocalCacheUtils.getInstance().getBitmapFromLocal(defultKey);
                }
            } else {
                defultIndex = i;
            }
            // drawImg reads left, scrollX and currentscrollX, so left must already hold this
            // frame's position here.
            drawImg(canvas, bitmap);
            if (left + scrollX + currentscrollX > getWidth()) {
                break;
            }
            left = (int) (left + widthV);
        }
        mPaint.setColor(captionColor);
        isSelectCaption = false;
        // While no handle is being dragged, an item counts as active when the middle line is at or
        // after its start x and before its end x and no scroll has moved the strip since
        // touch-down; active items are added to the caption layout and style listener, all others
        // removed.
        for (int i = 0; i < listInfo.size(); i++) {
            BaseStyleInfo b = listInfo.get(i);
            float currentXByPosition = getCurrentXByPosition(b.getStartTime());
            float currentXByPosition2 = getCurrentXByPosition(b.getEndTime());

            if (downState == 0) {
                if (mEditCaptionLayout != null) {
                    //包含这个字幕
                    if (middleMark >= currentXByPosition && middleMark < currentXByPosition2 && !isMoved) {
                        mEditCaptionLayout.addCaption(b);

                    } else {
                        //不包含则移除这个字幕
                        mEditCaptionLayout.removeCaption(b);

                    }
                }
                if (mIStyleChange != null) {
                    //包含这个字幕
                    if (middleMark >= currentXByPosition && middleMark < currentXByPosition2
                            && !isMoved) {
                        mIStyleChange.addStyle(b);
                    } else {
                        mIStyleChange.delStyle(b);
                    }
                }
            }
            // Bars entirely left of the view or starting past its right edge are not drawn, so the
            // selected item counts as visible only when its bar was drawn.
            if(currentXByPosition2 < 0){
                continue;
            }
            if(currentXByPosition > getWidth()){
                continue;
            }
            float left = currentXByPosition;
            float right = currentXByPosition2;
            rectfCaption.left = left;
            rectfCaption.right = right;
            canvas.drawRect(rectfCaption, mPaint);
            if(selectCaptionInfo == b){
                isSelectCaption = true;
            }
        }

        // Audio items are marked by redrawing their bar in a second color; other items get two
        // handle images scaled to 11 by 57 dp and vertically centered, the left one ending at the
        // start x and the right one starting at the end x, matching the hit zones in getDownState.
        if (selectCaptionInfo != null && isSelectCaption) {
            float currentXByPosition = getCurrentXByPosition(selectCaptionInfo.getStartTime());
            float currentXByPosition2 = getCurrentXByPosition(selectCaptionInfo.getEndTime());
            if(selectCaptionInfo instanceof AduioInfo){
                mPaint.setColor(getResources().getColor(R.color.c_7f19bcfc));
                float left = currentXByPosition;
                float right = currentXByPosition2;
                rectfCaption.left = left;
                rectfCaption.right = right;
                canvas.drawRect(rectfCaption, mPaint);
            } else {
                int width = edit_material_block_bm.getWidth();
                int height = edit_material_block_bm.getHeight();
                float scaleW = dp2px_11 * 1.0f / width;
                float scaleH = dp2px_57 * 1.0f / height;

                //根据图片控制显示大小
                int i = (getHeight() - dp2px_57) / 2;
                mMatrix.reset();
                mMatrix.postScale(scaleW, scaleH);
                mMatrix.postTranslate(currentXByPosition - dp2px_11, i);
                canvas.drawBitmap(edit_material_block_bm, mMatrix, null);
                //画右边的拖动滑块
                mMatrix.reset();
                mMatrix.postScale(scaleW, scaleH);
                mMatrix.postTranslate(currentXByPosition2, i);
                canvas.drawBitmap(edit_material_block_bm, mMatrix, null);
            }

        }
        // The middle line is drawn last so it sits above frames and bars.
        mPaint.setColor(Color.WHITE);
        //画中间的线
        canvas.drawLine(middleMark, 0, middleMark, getHeight(), mPaint);
    }

    private int getTextWidth(String text) {
        return (int) mPaint.measureText(text);
    }

    /**
     * Scales the bitmap to exactly widthV by heigthV regardless of its aspect ratio and places it
     * at the frame's scrolled x and the band top.
     */
    private void drawImg(Canvas canvas, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float sx = widthV * 1.0f / w;
        float sy = heigthV * 1.0f / h;
        //每次使用都要重置一下，不然出现位移的现象
        mMatrix.reset();
        //图片要缩放到指定区域
        mMatrix.postScale(sx, sy);
        mMatrix.postTranslate(left + scrollX + currentscrollX, top);
        canvas.drawBitmap(bitmap, mMatrix, null);
    }

    /**
     * Keeps the parent from intercepting events from touch-down until release, so it cannot take
     * over the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                //当手指按下的时候  请求父布局不要拦截该事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //手指离开屏幕的时候  允许父布局拦截该事件
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

        }

        return super.dispatchTouchEvent(ev);
    }

    //手指按下时的id
    private int mPointerId;
    private VelocityTracker mVelocityTracker;
    private float xVelocity;
    private boolean isMoved = false;
    /**
     * Replaced by a new instance on each touch-down and on the delayed release runnable;
     * getVideoFrameBitmap reads it and skips work while a finger is down.
     */
    private volatile AtomicBoolean isTouchEvent = new AtomicBoolean(false);
    /**
     * Deceleration magnitude in px per ms squared for flings; each release only changes its sign.
     */
    private float acceleration = 0.08f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCancleTouch) {
            return super.onTouchEvent(event);
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            //手指摸屏幕
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                //判断是否是滚动还是字幕
                downState = getDownState(downX, 0);
                isMove = false;
                isMoved = false;
                // Pauses frame fetching for the whole gesture; both flags are cleared by the
                // runnable posted on release.
                isTouchEvent = new AtomicBoolean(true);
                isCancle = true;
                //记录按下时的手指id
                mPointerId = event.getPointerId(0);

                break;
            //手指在屏幕滑动
            case MotionEvent.ACTION_MOVE:
                // While a fling is running, a move scrolls even if the finger went down on a
                // handle.
                if (downState == 0 || isScrolling) {
                    // Moves within the touch slop count as no movement, so a tap does not shift
                    // the strip.
                    currentscrollX = (event.getX() - downX);
                    if (Math.abs(currentscrollX) <= TouchSlop) {
                        currentscrollX = 0;
                        break;
                    }
                    isMove = true;
                    isMoved = true;
                    // Dragging left stops where the sum with left reaches middleMark minus half of
                    // markWidth; dragging right past scrollX 0, where frame 0 sits on the middle
                    // line, resets both offsets to 0.
                    if (left + scrollX + currentscrollX < middleMark - markWidth / 2 && currentscrollX < 0) {
                        currentscrollX = middleMark - markWidth / 2 - left - scrollX;
                    } else if (scrollX + currentscrollX > 0 && currentscrollX > 0) {
                        scrollX = 0;
                        currentscrollX = 0;
                    }
                    // Any scroll past the slop pauses playback and tells the callback, then every
                    // move reports the new position through refresh.
                    if (mMSMaterilControl.isPlay()) {
                        mMSMaterilControl.pause();
                        if (mIProgressCallBack != null) {
                            mIProgressCallBack.pause();
                        }
                    }
                    if (mIProgressCallBack != null) {
                        //处理进度更新
                        long currentPosition = getCurrentPosition();
                        mIProgressCallBack.refresh(currentPosition);
                    }
                    postInvalidate();
                    //把数据转化为 px/ms
                    mVelocityTracker.computeCurrentVelocity(1);
                    try {
                        xVelocity = mVelocityTracker.getXVelocity(event.getPointerId(mPointerId));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Handle drags are ignored with no selection and for audio items; the first
                    // step must pass the touch slop, after which every move applies.
                    if (selectCaptionInfo == null) {
                        break;
                    }
                    if (selectCaptionInfo instanceof AduioInfo) {
                        break;
                    }
                    float moveX = event.getX() - downX;
                    if (currentX == 0) {
                        if (Math.abs(moveX - currentX) > TouchSlop) {
                        } else {
                            break;
                        }
                    }
                    long start = selectCaptionInfo.getStartTime();
                    long end = selectCaptionInfo.getEndTime();
                    long time = 0;
                    // The time change comes only from the new part of the drag, moveX - currentX.
                    // If the span would drop below len the start becomes end - len; below 0 it
                    // becomes 0. Example with len 1000: start 1000, end 3000 and a +1500 step give
                    // 3000 - 1000 - 1500 = 500, under 1000, so start becomes 2000.
                    if (downState == 1) {
                        //拖动开始的滑块,这里计算的是每次拖动的时间偏移
                        time = getTimeByScrollX(moveX - currentX);
                        //拖动过程中，如果超出了时间范围，就不再移动
                        if (end - start - time < len) {
                            start = end - len;
                            time = 0;
                        } else if (start + time < 0) {
                            start = 0;
                            time = 0;
                        }
                        selectCaptionInfo.setStartTime(start + time);
                        if (mOnTimeFrameProgressListener != null) {
                            mOnTimeFrameProgressListener.OnTimeFrameProgressListener(selectCaptionInfo);
                        }
                    } else if (downState == 2) {
                        // Mirrors the start handle: the span is kept at least len and the end is
                        // capped at the control's duration.
                        time = getTimeByScrollX(moveX - currentX);
                        if (end - start + time < len) {
                            end = start + len;
                            time = 0;
                        } else if (end + time > mMSMaterilControl.getDuration()) {
                            end = mMSMaterilControl.getDuration();
                            time = 0;
                        }

                        selectCaptionInfo.setEndTime(end + time);
                        if (mOnTimeFrameProgressListener != null) {
                            mOnTimeFrameProgressListener.OnTimeFrameProgressListener(selectCaptionInfo);
                        }
                    }
                    currentX = moveX;
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //手指离开屏幕处理逻辑
                if (mIFrameProgressListener != null) {
                    mIFrameProgressListener.onUp();
                }
                // After 50 ms the loader thread re-enables fetching and redraws, which queues any
                // frames still missing.
                if (mHandler != null) {
                    mHandler.removeMessages(0);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCancle = false; //要恢复滚动时的图片加载状态

                            isTouchEvent = new AtomicBoolean(false);
                            postInvalidate();

                        }
                    }, 50);
                }
                postInvalidate();
                // Commits the drag so scrollX holds the whole offset; currentscrollX is cleared
                // below.
                scrollX += currentscrollX;
                // Covers taps and every handle drag, since only the scroll branch sets isMove:
                // reset the gesture state and skip the fling.
                if (!isMove) {
                    currentscrollX = 0;
                    currentX = 0;
                    isMoved = false;
                    return true;
                }
                //小于0是反向 计算加速度
                acceleration = Math.abs(acceleration) * (xVelocity > 0 ? -1 : 1);
                yTime = Math.abs(xVelocity * 1.0f / acceleration);
                mScroller.startScroll((int) scrollX, 0, (int) (xVelocity * yTime - 0.5 * acceleration * yTime * yTime), 0, (int) yTime * 10);

                currentX = 0;
                currentscrollX = 0;
                isMoved = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {

        //惯性滚动
        if (mScroller.computeScrollOffset()) {
            isScrolling = true;
            scrollX = (mScroller.getCurrX());
            //控制边界
            if (left + scrollX < middleMark - markWidth / 2) {
                scrollX = middleMark - markWidth / 2 - left;

            } else if (scrollX > 0) {
                scrollX = 0;
            }
            if (mIHandlerCallBack != null) {
                mIHandlerCallBack.handlerStart();
            }
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 50);
            invalidate();

        }
    }

    /**
     * Settle message: reports the position through callBack only while paused, clears isScrolling
     * and signals handlerStop. Sent by computeScroll and cancelled by suspendScroll.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mIProgressCallBack != null) {
                //暂停状态下才回调进度
                if (!mMSMaterilControl.isPlay()) {
                    long currentPosition = getCurrentPosition();
                    mIProgressCallBack.callBack(currentPosition);
                }
            }
            isScrolling = false;
            postInvalidate();
            if (mIHandlerCallBack != null) {
                //通知滚动结束
                mIHandlerCallBack.handlerStop();
            }
        }
    };

    public interface IFrameProgressListener {
        void onUp();
    }

    public interface OnTimeFrameProgressListener {
        void OnTimeFrameProgressListener(BaseStyleInfo b);
    }

    public void setIFrameProgressListener(IFrameProgressListener IFrameProgressListener) {
        this.mIFrameProgressListener = IFrameProgressListener;
    }

    public void setOnTimeFrameProgressListener(OnTimeFrameProgressListener mOnTimeFrameProgressListener) {
        this.mOnTimeFrameProgressListener = mOnTimeFrameProgressListener;
    }

    /**
     * 得到手指按下的位置
     *
     * @param x
     * @param y
     * @return 1 开始滑块, 2 结束滑块, 0 其他
     */
    private int getDownState(float x, float y) {


        // Hit zones reach 5 dp past each handle image on both sides: the start zone runs from
        // start x - 16 dp to start x + 5 dp, the end zone from end x - 5 dp to end x + 16 dp.
        // Start is tested first, so it wins where the zones overlap; y is not used.
        if (selectCaptionInfo != null) {
            float startX = getCurrentXByPosition(selectCaptionInfo.getStartTime()) - dp2px_11;
            float endX = getCurrentXByPosition(selectCaptionInfo.getEndTime());
            if (x > startX - dp2px_5 && x < startX + dp2px_11 + dp2px_5) {
                return 1;
            }
            if (x > endX - dp2px_5 && x < endX + dp2px_11 + dp2px_5) {
                return 2;
            }

        }

        return 0;
    }

    /**
     * 当前帧位置 毫秒
     *
     * @return
     */
    public long getCurrentPosition() {
        // Offset as a fraction of the strip width, times the duration; abs makes right offsets
        // count like left ones. Example: widthV 50 and bitmapNum 20 give a 1000 px strip, so an
        // offset of -250 with duration 10000 gives 2500.
        return (long) ((Math.abs(scrollX + currentscrollX) * 1.0f) / (bitmapNum * widthV) * mMSMaterilControl.getDuration());
    }

    /**
     * 根据当前时间获取x坐标
     *
     * @param currentPosition 毫秒
     * @return
     */
    public float getCurrentXByPosition(long currentPosition) {
        /*时间对应的像素偏移*/
        float percent = currentPosition * bitmapNum * widthV * 1.0f / mMSMaterilControl.getDuration();
        // Inverse of getCurrentPosition: with those numbers 2500 maps to 250 px, and with offset
        // -250 the result lands exactly on middleMark.
        return middleMark + scrollX + currentscrollX + percent;

    }

    /**
     * 得到选中的字幕
     *
     * @param currentTime
     * @return
     */
    public  BaseStyleInfo isHaveSelect(long currentTime) {
        // Searches from the end, so the latest-added item wins where items overlap; both ends are
        // inclusive, unlike the half-open test in onDraw.
        if (listInfo == null) {
            return null;
        }
        int size = listInfo.size() - 1;
        for (int i = size; i >= 0; i--) {
            BaseStyleInfo b = listInfo.get(i);
            if (currentTime >= b.getStartTime() && currentTime <= b.getEndTime()) {
                return b;
            }
        }
        return null;

    }

    /**
     * 让拖动的距离转换成时间,每次滑动的都不同，
     *
     * @param distance 拖动的距离 px
     * @return 毫秒
     */
    public long getTimeByScrollX(float distance) {
        /*转换时间*/
        float percent = distance * 1.0f / (bitmapNum * widthV) * mMSMaterilControl.getDuration();

        // Signed, so a leftward drag gives a negative time. Example: 50 px on a 1000 px strip with
        // duration 10000 gives 500; the cast truncates toward zero.
        return (long) percent;

    }

    /**
     * Moves the strip so the given time sits at the middle line: getVideoPre's result is scaled by
     * the whole strip width and negated, any live drag offset is dropped, and queued frame fetches
     * are cancelled so the next draw queues the frames now visible.
     */
    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
        //根据时间计算滚动位移
        scrollX = -(mMSMaterilControl.getVideoPre(currentPosition) * widthV *
                (bitmapNum * 1.0f));
        currentscrollX = 0;
        if (mHandler != null) {
            mHandler.removeMessages(1);
        }
        postInvalidate();

    }

    public void setSelectCaptionInfo(BaseStyleInfo selectCaptionInfo) {
        // Passing the current item again does nothing, so the show and hide callbacks fire only on
        // a change.
        if (this.selectCaptionInfo == selectCaptionInfo) {
            return;
        }
        this.selectCaptionInfo = selectCaptionInfo;
        if (mIShowView != null) {
            if (selectCaptionInfo != null) {
                mIShowView.showView();
            } else {
                mIShowView.hideView();
            }
        }
        postInvalidate();
    }

    private IShowView mIShowView;

    public interface IShowView {
        void showView();

        void hideView();

    }

    public void setIShowView(IShowView IShowView) {
        this.mIShowView = IShowView;
    }

    public interface IProgressCallBack {
        void callBack(long currentTime);

        void refresh(long currentTime);

        void pause();
    }

    public interface IHandlerCallBack {
        void handlerStart();

        void handlerStop();
    }

    public void setIProgressCallBack(IProgressCallBack progressCallBack) {
        this.mIProgressCallBack = progressCallBack;
    }

    /**
     * Stores a fetched frame under its key in memory, then on disk. Frames with an index at or
     * past bitmapNum, or arriving while isCancle is set, are dropped. A redraw follows when no
     * fetch requests are still queued, or else when over a second has passed since the last one.
     */
    public void callBack(Bitmap bitmap, int key) {
        if (key < bitmapNum && !isCancle) {
            String bitmapKey = currentTime + FrameProgressView.class.getSimpleName() + key;
            ImageUtils.getInstance().putImage(bitmapKey, bitmap);
            //控制刷新率1s
            if ((mHandler != null
                    && !mHandler.hasMessages(1)) || System.currentTimeMillis() - postInvalidateTime > 1000) {
                postInvalidateTime = System.currentTimeMillis();
                postInvalidate();
            }
            LocalCacheUtils.getInstance().setBitmapToLocal(bitmapKey, bitmap);
        }
    }

    public void setIHandlerCallBack(IHandlerCallBack IHandlerCallBack) {
        this.mIHandlerCallBack = IHandlerCallBack;
    }

    /**
     * Runs on the loader thread. Skipped while a finger is down or fetching is cancelled; a frame
     * already cached is simply passed back to callBack.
     */
    private void getVideoFrameBitmap(int key) {
        if (isTouchEvent.get()) {
            return;
        }
        if (isCancle) {
            return;
        }
        String bitmapKey;
        bitmapKey = currentTime + FrameProgressView.class.getSimpleName() + key;
        Bitmap bitmap1 = ImageUtils.getInstance().getBitmap(bitmapKey);
        if (bitmap1 == null) {
            //磁盘缓存
            bitmap1 = LocalCacheUtils.getInstance().getBitmapFromLocal(bitmapKey);
        }
        if (bitmap1 != null) {
            callBack(bitmap1, key);
            return;
        }
        // Frame key maps to timeline time key * len; a position with no clip gets the blank
        // bitmap.
        long time = key * len;

        NvsVideoTrack m_videoTrack = MSMaterilControl.getInstance().getM_videoTrack();
        if (m_videoTrack == null) {
            return;
        }
        NvsVideoClip clipByTimelinePosition = m_videoTrack.getClipByTimelinePosition(time);
        if (clipByTimelinePosition == null) {
            if (defaultBitmap == null) {
                defaultBitmap = Bitmap.createBitmap(width, heigth, Bitmap.Config.ARGB_4444);

            }
            callBack(defaultBitmap, key);
            return;
        }
        // Clip type 1 is decoded from its file by MSImageLoader at the fetch size; type 0 is a
        // frame taken from the file at the clip-local time. Example: timeline 12000 in a clip with
        // in-point 10000 and trim-in 3000 reads the file at 5000. Other types produce nothing.
        if (clipByTimelinePosition.getVideoType() == 1) {
            Bitmap imgBitmap = MSImageLoader.getBitmap(clipByTimelinePosition.getFilePath(), width, heigth);
            callBack(imgBitmap, key);
        } else if (clipByTimelinePosition.getVideoType() == 0) {
            if (MSMaterilControl.getInstance().getM_streamingContext() == null) {
                return;
            }
            long time1 = time - clipByTimelinePosition.getInPoint() + clipByTimelinePosition.getTrimIn();
            Bitmap bitmap = MSMaterilControl.getInstance().getVideoFrameBitmap(clipByTimelinePosition.getFilePath(), time1);
            if (bitmap != null) {
                callBack(bitmap, key);
            }
        }
    }

}
