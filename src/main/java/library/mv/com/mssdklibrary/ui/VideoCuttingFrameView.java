/*
 * Draws a row of video thumbnails with two trim handles, and reports the chosen range as positions
 * from 0 to 100. Thumbnails are fetched on a background HandlerThread. onDraw looks up each slot
 * in the memory cache and then the disk cache, using a key built from currentTime, filePath and
 * the slot index. On a miss it queues message 1: getVideoFrameBitmap extracts the frame, and
 * callBack caches it and asks for a redraw. A gesture can drag either handle or the whole window,
 * or tap arrow buttons to nudge the selected handle, and the result goes to IViewCuttingCallBack.
 * setMSMaterilControl must run before the first draw, because onDraw reaches mMSMaterilControl
 * through getPositionBySecond.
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
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.LocalCacheUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;

/**
 * 时间点等分显示所有帧，保存图片缓存
 * 滑动底部时间轴frame做裁剪的操作
 */
public class VideoCuttingFrameView extends View {

    /**
     * Receives trim positions on the 0–100 scale. onCurrentPressage fires on each move while a
     * handle is dragged. onPressage fires when any other gesture ends. onMSPressage fires after an
     * arrow-button step and says whether the left handle moved.
     */
    public interface IViewCuttingCallBack {
        /**
         * @param leftpPercentage  0～100
         * @param rightPercentage
         */
        public void onPressage(float leftpPercentage, float rightPercentage);

        /**
         * @param currentPercenage
         * @param isLeftPart 左边的区域吗
         */
        public void onCurrentPressage(float currentPercenage, boolean isLeftPart);

        public void onMSPressage(float leftpPercentage, float rightPercentage, boolean isLeft);

    }

    //遮罩画笔
    private Paint mPaint;
    /**
     * Reused by every drawImg call, so it is reset before each use.
     */
    private Matrix mMatrix;
    /**
     * Width of each trim handle, and the inset of the thumbnail strip on both sides.
     */
    private int dp2px_11;
    /**
     * Bound to the background looper, so frame extraction never runs on the UI thread.
     */
    private Handler mHandler;
    private int dp2px_16;
    /**
     * Height of the thumbnail strip, of the handles and of the dimmed areas.
     */
    private int dp2px_50;
    //帧图与下方按钮的间距
    private int dp2px_4;
    //左邊的位置
    private float leftX;
    /**
     * X of the right arrow button, saved in onDraw and hit-tested in getIsSelectId.
     */
    private float rightX;
    /**
     * Timestamp part of every cache key; setMSMaterilControl refreshes it, so thumbnails cached
     * for earlier data get different keys.
     */
    private long currentTime;
    private MSMaterilControl mMSMaterilControl;
    /**
     * Set on detach and cleared only by initData; while true, frames are neither fetched nor
     * cached.
     */
    private boolean isCancle;
    /**
     * Blank placeholder, created once and shown for timeline positions that have no clip.
     */
    private Bitmap defaultBitmap;
    /**
     * Width and height (50×70 dp) at which image clips are decoded.
     */
    private int width;
    private int heigth;
    /**
     * Timeline distance between consecutive thumbnails; slot i is taken at len * i.
     */
    private long len = 100000;
    /**
     * Divided by speed to give the arrow-button step held in second.
     */
    private long DEFAULTSECOND = 100000;
    /**
     * Number of thumbnail slots across the strip.
     */
    private long bitmapNum;
    /**
     * Platform touch slop; horizontal movement within it is not treated as a drag.
     */
    private int TouchSlop;
    //按下的坐标
    private float downX, downY;
    //拖动的距离
    private float currentscrollX;
    /**
     * Region hit by the current gesture: -1 none, 0 left handle, 1 right handle, 2 between the
     * handles, 3 left arrow, 4 right arrow.
     */
    private int isSelectId = -1;
    /**
     * Highlighted handle that shows the arrow buttons: -1 none, 0 left, 1 right. It stays set
     * after the finger lifts, so the arrows can still be tapped.
     */
    private int isSlideId = -1;
    private Bitmap edit_scene_block_bm;
    private Bitmap edit_scene_block_pre_bm;
    private Bitmap edit_next_frame_bm;
    private Bitmap edit_last_frame_bm;
    /**
     * Draw origin read by drawImg; onDraw moves left and top before each drawImg call.
     */
    private float top;
    private float left;
    private float widthV;
    private float right;
    /**
     * Index of the last slot found in the cache; its image fills slots still being fetched.
     */
    private int defultIndex;
    /**
     * Volatile because the background thread writes it and onDraw reads it for cache keys.
     */
    private volatile String filePath;
    private IViewCuttingCallBack mIViewCuttingCallBack;
    private float lastPosition = 0;//0~100左边的位置
    private float nextPosition = 100;//0-100右边的位置
    /**
     * Positions saved at ACTION_DOWN, so a window drag adds the total finger offset to the start
     * values instead of adding it up move by move.
     */
    private float oldlastPosition = 0;
    private float oldnextPosition = 100;
    /**
     * Set once movement passes the touch slop; an ACTION_UP without it is treated as a tap.
     */
    private boolean isMove;
    /**
     * Full scale of positions: 0 is the strip start and 100 its end.
     */
    private float durtion = 100;
    /**
     * Smallest gap allowed between the handles, in positions.
     */
    private float minDistancePosition;
    private float speed;
    /**
     * One arrow-button step in timeline units, equal to DEFAULTSECOND / speed.
     */
    private float second;

    /**
     * The duration is split into this many intervals to get len.
     */
    private int maxFrame=10;
    /**
     * While true, getVideoFrameBitmap returns at once, so no frames are extracted during a
     * gesture.
     */
    private volatile AtomicBoolean isTouchEvent = new AtomicBoolean(false);

    public VideoCuttingFrameView(Context context) {
        this(context, null);
    }

    public VideoCuttingFrameView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCuttingFrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Maps a 0–100 position onto the width left after both handle widths, and shifts the right
     * handle by one handle width. Example: view width 322 and dp2px_11 11 give a usable width of
     * 300, so position 50 puts the left handle at 150 and the right handle at 161.
     */
    private float getPositionX(float position, boolean isLeft) {
        return (position * (getWidth() - 2 * dp2px_11) / durtion) + (isLeft ? 0 : dp2px_11);

    }

    /**
     * 初始化
     */
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#cc1f1f1f"));
        mMatrix = new Matrix();
        dp2px_11 = DensityUtils.dp2px(getContext(), 11);
        dp2px_16 = DensityUtils.dp2px(getContext(), 19);
        dp2px_50 = DensityUtils.dp2px(getContext(), 50);
        dp2px_4 = DensityUtils.dp2px(getContext(), 4);
        width = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 50);
        heigth = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 70);
        edit_scene_block_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_scene_block);
        edit_scene_block_pre_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_scene_block_pre);
        edit_last_frame_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_last_frame);
        edit_next_frame_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_next_frame);
        TouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        currentTime = System.currentTimeMillis();
        startFrameThread();
    }

    /**
     * Creates a new looper thread. Message 1 fetches the thumbnail for slot arg1, and message 2
     * requests a redraw.
     */
    private void startFrameThread() {
        //后台线程取帧图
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
     * 设置MSMateril数据
     * @param leftPosition
     * @param rightPosition
     * @param speed
     */
    public void setMSMaterilControl(float leftPosition, float rightPosition,
                                    float speed) {
        // Setting widthV to 0 makes the next onDraw recompute slot width, step and minimum gap.
        // Queued fetches for the old data are dropped.
        mMSMaterilControl = MSMaterilControl.getInstance();
        //时间轴的位置
        this.lastPosition = leftPosition;
        //时间轴的位置
        this.nextPosition = rightPosition;
        //时间轴的速度
        this.speed = speed;
        widthV = 0;
        isSlideId = -1;
        currentTime = System.currentTimeMillis();
        mHandler.removeMessages(1);
        // Learned again from the first video clip that getVideoFrameBitmap reaches.
        filePath = null;
    }

    /**
     * Needs setMSMaterilControl first. Example: duration 3,000,000 gives len 300,000. If duration
     * / maxFrame is not positive, it falls back to len 100000 and 10 slots.
     */
    public void initData() {
        isCancle = false;
        len = mMSMaterilControl.getDuration() / maxFrame;
        if (len > 0) {
            bitmapNum = mMSMaterilControl.getBitmapNum(len);
        } else {
            len = 100000;
            bitmapNum = 10;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int zongwidth = this.getWidth();
        top = 0;
        // Runs once after each setMSMaterilControl. Example: speed 2 gives second = 50000, and the
        // minimum gap is five such steps turned into positions.
        if (widthV == 0) {
            widthV = (zongwidth - 2 * dp2px_11) * 1.0f / bitmapNum;
            second = DEFAULTSECOND * 1.0f / speed;
            minDistancePosition = getPositionBySecond(second * 5);
        }
        left = dp2px_11;
        // For each slot: try memory, then disk. On a miss, queue a fetch and borrow the cached
        // image of slot defultIndex so the strip has no holes.
        for (int i = 0; i < bitmapNum; i++) {
            Bitmap bitmap = null;
            String key = currentTime + filePath + i;
            bitmap = ImageUtils.getInstance().getBitmap(key);
            if (bitmap == null) {
                bitmap = LocalCacheUtils.getInstance().getBitmapFromLocal(key);
            }
            if (bitmap == null) {
                if (mHandler != null) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = i;
                    mHandler.sendMessage(message);
                }
                key = currentTime + filePath + defultIndex;
                bitmap = ImageUtils.getInstance().getBitmap(key);
                if (bitmap == null) {
                    bitmap = LocalCacheUtils.getInstance().getBitmapFromLocal(key);
                }
            } else {
                defultIndex = i;
            }
            drawImg(canvas, bitmap, widthV, dp2px_50);
            left += widthV;
        }
        // Dims the area left of the left handle, then draws that handle at its x, since drawImg
        // reads the left field.
        left = getPositionX(lastPosition,true);
        canvas.drawRect(0, 0, left, dp2px_50, mPaint);
        Bitmap bitmap = isSlideId == 0 ? edit_scene_block_pre_bm : edit_scene_block_bm;
        drawImg(canvas, bitmap, dp2px_11, dp2px_50);
        // The right dimmed area starts after the right handle's own width.
        left = getPositionX(nextPosition,false);
        canvas.drawRect(left + dp2px_11, 0, getWidth(), dp2px_50, mPaint);
        bitmap = isSlideId == 1 ? edit_scene_block_pre_bm : edit_scene_block_bm;
        drawImg(canvas, bitmap, dp2px_11, dp2px_50);

        // The arrows sit either side of the selected handle at x: the left arrow ends at x and the
        // right arrow starts at x + dp2px_11. The pair shifts inward if it would run past either
        // edge.
        if (isSlideId != -1) {
            top = dp2px_50 + dp2px_4;
            left = isSlideId == 0 ? getPositionX(lastPosition,true) : getPositionX(nextPosition,false);
            left = left - dp2px_16;
            if (left < 0) {
                left = 0;
            }
            right = left + dp2px_16 + dp2px_11;
            if (right > getWidth() - dp2px_16) {
                right = getWidth() - dp2px_16;
                left = right - dp2px_16 - dp2px_11;
            }
            //左边的位置
            leftX = left;
            drawImg(canvas, edit_last_frame_bm, dp2px_16, dp2px_16);
            left = right;
            //右边的位置
            rightX = left;
            drawImg(canvas, edit_next_frame_bm, dp2px_16, dp2px_16);
        }
    }

    /**
     * 按下时禁止父容器拦截触摸事件，抬起或取消时恢复
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Keeps a scrolling parent from taking the gesture until it ends.
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //按下时禁止父容器拦截触摸事件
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
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Pauses background frame extraction until the gesture ends.
                isTouchEvent = new AtomicBoolean(true);
                isSelectId = getIsSelectId(downX, downY);
                if (isSelectId == 0) {//左边裁剪
                    isSlideId = 0;
                }else if (isSelectId == 1) {//右边裁剪
                    isSlideId = 1;
                }
                // Start positions for a window drag (case 2).
                oldlastPosition = lastPosition;
                oldnextPosition = nextPosition;
                break;
            case MotionEvent.ACTION_MOVE:
                currentscrollX = event.getX() - downX;
                // Moves within the slop are consumed without changing anything, and isMove stays
                // false.
                if (Math.abs(currentscrollX) <= TouchSlop) {
                    currentscrollX = 0;
                    return true;
                }
                isMove = true;
                if (isSelectId == 0) {//左边裁剪
                    // Clamped to 0 and kept at least minDistancePosition below the right handle.
                    lastPosition = getPosition(event.getX());
                    if (lastPosition < 0) {
                        lastPosition = 0;
                    }
                    //设置裁剪的最小位置
                    if (lastPosition > nextPosition - minDistancePosition) {
                        lastPosition = nextPosition - minDistancePosition;
                    }
                    if(mIViewCuttingCallBack!=null){
                        mIViewCuttingCallBack.onCurrentPressage(lastPosition, true);
                    }
                } else if (isSelectId == 1) {//右边裁剪
                    // Clamped to 100 and kept at least minDistancePosition above the left handle.
                    nextPosition = getPosition(event.getX());
                    if (nextPosition > 100) {
                        nextPosition = 100;
                    }
                    //设置裁剪的最小位置
                    if (nextPosition < lastPosition + minDistancePosition) {
                        nextPosition = lastPosition + minDistancePosition;
                    }
                    if(mIViewCuttingCallBack!=null){
                        mIViewCuttingCallBack.onCurrentPressage(nextPosition, false);
                    }
                } else if (isSelectId == 2) {//行走一个距离则在范围的范围上+距离
                    // The window keeps its width. Example: 20..60 dragged by -30 positions pins at
                    // 0..40. At the other end, 50..90 dragged by +20 becomes 60..100.
                    if ((oldlastPosition + getPositionD(currentscrollX)) < 0) {
                        lastPosition = 0;
                        nextPosition = oldnextPosition - oldlastPosition;
                    } else if ((oldnextPosition + getPositionD(currentscrollX)) > 100) {
                        nextPosition = 100;
                        lastPosition = nextPosition - oldnextPosition + oldlastPosition;
                    } else {
                        lastPosition = oldlastPosition + getPositionD(currentscrollX);
                        nextPosition = oldnextPosition + getPositionD(currentscrollX);
                    }
                    // Hides the arrow buttons while the whole window is being moved.
                    isSlideId = -1;
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A tap moves the selected handle one step by arrow (3 back, 4 forward). The same
                // clamps and minimum gap apply as when dragging.
                if (!isMove) {
                    if (isSlideId == 0) {//移动左边的位置到左右还是右移动
                        if (isSelectId == 3) {
                            lastPosition = lastPosition - getPositionBySecond(second);
                            if (lastPosition < 0) {
                                lastPosition = 0;
                            }
                        } else if (isSelectId == 4) {
                            lastPosition = lastPosition + getPositionBySecond(second);
                        }
                        //设置裁剪的最小位置
                        if (lastPosition > nextPosition - minDistancePosition) {
                            lastPosition = nextPosition - minDistancePosition;
                        }
                        postInvalidate();
                    } else if (isSlideId == 1) {
                        if (isSelectId == 3) {
                            nextPosition = nextPosition - getPositionBySecond(second);
                        } else if (isSelectId == 4) {
                            nextPosition = nextPosition + getPositionBySecond(second);
                            if (nextPosition > 100) {
                                nextPosition = 100;
                            }
                        }
                        //设置裁剪的最小位置
                        if (nextPosition < lastPosition + minDistancePosition) {
                            nextPosition = lastPosition + minDistancePosition;
                        }
                        postInvalidate();
                    }
                }
                // Every gesture that started on a region reports the final range, including a
                // plain tap on a handle.
                if (isSelectId != -1) {
                    if (mIViewCuttingCallBack != null) {
                        if (isSelectId == 3 || isSelectId == 4) {
                            mIViewCuttingCallBack.onMSPressage(lastPosition, nextPosition, isSlideId == 0);
                        } else {
                            mIViewCuttingCallBack.onPressage(lastPosition, nextPosition);
                        }
                    }
                }
                isTouchEvent = new AtomicBoolean(false);
                isMove = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isTouchEvent = new AtomicBoolean(false);
                isMove = false;
                break;
        }
        return true;
    }

    /**
     * Handle zones reach one handle width beyond each side. The left handle is tested first, so it
     * wins where the zones overlap. Arrow zones are padded by dp2px_4 and only count while a
     * handle is highlighted.
     */
    private int getIsSelectId(float x, float y) {
        if (y > 0 && y < dp2px_50) {
            float positionX = getPositionX(lastPosition, true);
            if (x > positionX-dp2px_11 && x < (positionX + 2*dp2px_11)) {
                return 0;
            } else {
                float positionX2 = getPositionX(nextPosition, false);
                if (x > (positionX2 -dp2px_11) && x < (positionX2 + 2*dp2px_11)) {
                    return 1;
                } else {
                    if (x > (positionX + 2*dp2px_11) && x < (positionX2 - dp2px_11)) {
                        return 2;
                    }
                }
            }
        }
        if (isSlideId != -1) {
            if (y > (dp2px_50 + dp2px_4) && y < (dp2px_50 + dp2px_4 + dp2px_16)) {
                if (x > (leftX - dp2px_4) && x < (leftX + dp2px_16 + dp2px_4)) {
                    return 3;
                } else {
                    if (x > (rightX - dp2px_4) && x < (rightX + dp2px_16 + dp2px_4)) {
                        return 4;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Inverse of getPositionX for the left handle. Example: x = 161 with a usable width of 300
     * gives (161 - 11) * 100 / 300 = 50.
     */
    private float getPosition(float currentScrollX) {
        return (currentScrollX - dp2px_11) * durtion / (getWidth() - 2 * dp2px_11);
    }

    /**
     * Turns a pixel distance into a position distance, with no inset offset.
     */
    private float getPositionD(float currentScrollX) {
        return currentScrollX * durtion / (getWidth() - 2 * dp2px_11);
    }

    /**
     * Reduces to time * speed * 100 / duration. minDistancePosition is 5 * DEFAULTSECOND / speed *
     * speed * 100 / duration, so it does not depend on speed: duration 10,000,000 gives 5.
     */
    private float getPositionBySecond(float time) {
        return getPositionD(time * (getWidth() - 2 * dp2px_11) / (mMSMaterilControl.getDuration() * 1.0f / speed));
    }

    /**
     * Stretches the bitmap to exactly width × height at the current left/top fields. A null bitmap
     * draws nothing.
     */
    private void drawImg(Canvas canvas, Bitmap mBitmap, float width, float height) {
        if (mBitmap != null) {
            int bWidth = mBitmap.getWidth();
            int bHeight = mBitmap.getHeight();
            mMatrix.reset();
            mMatrix.postScale(width * 1.0f / bWidth, height * 1.0f / bHeight);
            mMatrix.postTranslate(left, top);
            canvas.drawBitmap(mBitmap, mMatrix, null);
        }
    }

    /**
     * Runs on the background thread. Example of the source-time mapping: timeline position 300000
     * in a clip with inPoint 200000 and trimIn 1000000 gives source time 1100000.
     */
    private void getVideoFrameBitmap(int i) {
        if (isTouchEvent.get()) {
            return;
        }
        if (isCancle) {
            return;
        }
        Bitmap bitmap = null;
        String key = currentTime + filePath + i;
        bitmap = ImageUtils.getInstance().getBitmap(key);
        if (bitmap == null) {
            bitmap = LocalCacheUtils.getInstance().getBitmapFromLocal(key);
        }
        // A slot already cached is passed through callBack again, which stores it and redraws.
        if (bitmap != null) {
            callBack(bitmap, i);
            return;
        }
        long timelinePosition = len * i;
        NvsVideoTrack m_videoTrack = MSMaterilControl.getInstance().getM_videoTrack();
        if (m_videoTrack == null) {
            return;
        }
        NvsVideoClip clipByTimelinePosition = m_videoTrack.getClipByTimelinePosition(timelinePosition);
        //取出此clip
        if (clipByTimelinePosition == null) {
            if (defaultBitmap == null) {
                defaultBitmap = Bitmap.createBitmap(width, heigth, Bitmap.Config.ARGB_4444);
            }
            callBack(defaultBitmap, i);
        } else {
            int videoType = clipByTimelinePosition.getVideoType();
            if (videoType == 1) {//图片
                callBack(MSImageLoader.getBitmap(clipByTimelinePosition.getFilePath(), width, heigth), i);
            } else if (videoType == 0) {//视频
                // Only the first video clip reached sets filePath; it then becomes part of the
                // cache keys.
                if(TextUtils.isEmpty(filePath)) {
                    filePath = clipByTimelinePosition.getFilePath();
                }
                //取出此clip相应的原始视频的位置 = 时间轴上的播放位置 - 此clip的入点 + 此clip的裁剪入点
                long newTimeStamp = timelinePosition - clipByTimelinePosition.getInPoint() + clipByTimelinePosition.getTrimIn();
                bitmap = MSMaterilControl.getInstance().getVideoFrameBitmap(clipByTimelinePosition.getFilePath(), newTimeStamp);
                if (bitmap != null) {
                    callBack(bitmap, i);
                }
            }
        }
    }

    /**
     * Detaching quits the looper, so a new thread is started on reattach. isCancle stays true
     * until initData runs again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (frameThreadQuit) {
            frameThreadQuit = false;
            startFrameThread();
        }
    }

    private boolean frameThreadQuit;

    /**
     * Quitting the looper drops any queued fetches.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isCancle = true;
        mHandler.getLooper().quit();
        frameThreadQuit = true;
    }

    /**
     * Results for slots at or beyond bitmapNum, and those arriving after detach, are dropped. The
     * memory cache is filled before the redraw and the disk cache after it.
     */
    public void callBack(Bitmap bitmap, int i) {
        if (i < bitmapNum) {
            if (!isCancle) {
                String key = currentTime + filePath + i;
                ImageUtils.getInstance().putImage(key, bitmap);
                //通知界面更新
                postInvalidate();
                LocalCacheUtils.getInstance().setBitmapToLocal(key, bitmap);
            }
        }
    }

    public void setIViewCuttingCallBack(IViewCuttingCallBack mIViewCuttingCallBack) {
        this.mIViewCuttingCallBack = mIViewCuttingCallBack;
    }
}
