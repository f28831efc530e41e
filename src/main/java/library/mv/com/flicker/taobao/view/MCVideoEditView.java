/*
 * Shows a horizontally scrolling thumbnail strip of one video file under a range slider, and turns
 * both into trim times in microseconds for an OnVideoCutChangeListener. initVideoDur must run
 * first. It sets the scale so the selected span, up to 60,000,000 µs, fills a fixed window of five
 * thumbnail widths centred by equal padding. Slider key moves report times directly, and a key
 * release rescales the strip so the new span fills the window, then scrolls it. Dragging the strip
 * starts a 20 ms reporting loop on the handler; after the finger lifts, the handler polls the
 * scroll position until it stops, then sends a final report.
 */
package library.mv.com.flicker.taobao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.veltatix.baselibrary.core.Utils.DensityUtils;

import java.util.ArrayList;

import library.mv.com.flicker.Interface.OnRLScrollListener;
import library.mv.com.flicker.Interface.OnRangeChangeListener;
import library.mv.com.flicker.Interface.OnVideoCutChangeListener;
import library.mv.com.mssdklibrary.R;

public class MCVideoEditView extends RelativeLayout implements OnRangeChangeListener {

    /**
     * Caps the span shown in the window when initVideoDur sets the first scale; the trim clamps
     * elsewhere use their own 60,000,000 µs literal.
     */
    public static long Default_View_Duration = 60000000L;
    /**
     * Number of thumbnail widths in the visible window; the window width mImgWidth *
     * Default_Img_Count is the pixel length the selected span is scaled to.
     */
    public static int Default_Img_Count = 5;
    private Context mContext;
    private NvsMultiThumbnailSequenceView mThumbnailSequenceView;
    private MCRangeSlider mRangeSlider;
    private int m_sequencLeftPadding = 0;
    private int m_sequencRightPadding = 0;
    private long mVideoDuration;
    private long mSelcetedVideoDuration;
    private int screenWidth;
    /**
     * Pixels per microsecond; it is zero until initVideoDur, and handleStop divides by it, so
     * initVideoDur must run before any strip touch.
     */
    private double m_pixelPerMicrosecond = 0;
    private OnVideoCutChangeListener mCutChangeListener;
    private int mImgWidth;
    /**
     * Total content width of the strip in pixels: the video length at the current scale plus both
     * paddings; the slider reads it through getAllDistance.
     */
    private long allDistance = 0;
    private float leftPinIndex;
    private float rightPinIndex;


    public MCVideoEditView(Context context) {
        super(context);
        init(context);
    }

    public MCVideoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MCVideoEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        // The padding must be computed before the strip is configured below, since setStartPadding
        // takes it. Example: a 1080 px screen with 150 px thumbnails gives a 750 px window, so
        // each padding is 165.
        initConfig();
        LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.edit_item_taobao_view, this, true);
        mRangeSlider = findViewById(R.id.range_slider);
        mRangeSlider.setRangeChangeListener(this);
        mThumbnailSequenceView = findViewById(R.id.thumbnail_sequence_view);
        mThumbnailSequenceView.setStartPadding(m_sequencLeftPadding);
        mThumbnailSequenceView.setEndPadding(m_sequencRightPadding);
        mThumbnailSequenceView.setScrollEnabled(true);
        mThumbnailSequenceView.setThumbnailAspectRatio(1);
        mThumbnailSequenceView.setThumbnailImageFillMode(1);

        //set playbar scroll listener
        mRangeSlider.setRLScrollListener(new OnRLScrollListener() {
            // Gives the slider read and write access to the strip's scroll position and to
            // allDistance, so the slider can follow or move the strip.
            @Override
            public float getScrollX() {
                return mThumbnailSequenceView.getScrollX();
            }

            @Override
            public float getAllDistance() {
                return allDistance;
            }


            @Override
            public void scrollX(float x) {
                mThumbnailSequenceView.scrollTo((int) x, 0);
            }
        });
        //发生滚动属性值调整更新
        mThumbnailSequenceView.setOnScrollChangeListenser(new NvsMultiThumbnailSequenceView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(NvsMultiThumbnailSequenceView view, int x, int oldX) {
                // Calls the slider's isScroll on every scroll change of the strip.
                mRangeSlider.isScroll();
            }
        });

        //触摸监听
        mThumbnailSequenceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first MOVE of a drag starts the loop; isScrolling stops a second copy
                // of the self-rescheduling runnable from starting.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!isScrolling) {
                        isScrolling = true;
                        notifyUpdateRunnable.run();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // After lift the strip may still be moving, so the final report waits for the
                    // handler to see the scroll position settle.
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                // Returning false leaves the event to the strip so it still scrolls itself.
                return false;
            }
        });
    }

    private boolean isScrolling;
    //实时更新调整值到外部
    private Runnable notifyUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Reports the current window as a live change and refreshes the slider. It then
            // reschedules itself every 20 ms until the handler removes it, either when scrolling
            // settles or when the view detaches.
            handleStop(false);
            mRangeSlider.notifyUpdateView();
            handler.postDelayed(notifyUpdateRunnable, 20);
        }
    };
    private int lastX = 0;
    /**
     * Message code for the settle poll; handleMessage ignores other codes.
     */
    private int touchEventId = -9983761;
    //判断是否还在滚动 否 回调外部实现滚动属性调整
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View scrollerView = (View) msg.obj;
            if (msg.what == touchEventId) {
                // Stops only when a read matches the previous read 10 ms earlier; the first check
                // after lift compares against whatever lastX held before.
                if (lastX == scrollerView.getScrollX()) {
                    isScrolling = false;
                    // The loop must be removed before the final handleStop(true), or a later tick
                    // would send a live report after the final one.
                    handler.removeCallbacks(notifyUpdateRunnable);
                    handleStop(true);
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scrollerView), 10);
                    lastX = scrollerView.getScrollX();
                }
            }
        }
    };


    public void setCutChangeListener(OnVideoCutChangeListener cutChangeListener) {
        mCutChangeListener = cutChangeListener;
    }


    @Override
    public void onKeyPlay(int keyIndex) {
        // Forwarded as a change in progress, with no times.
        if (mCutChangeListener != null) {
            mCutChangeListener.cutVideoChanging();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending runnable and settle polls so none run after detach, and resets
        // isScrolling so a later drag restarts the loop.
        handler.removeCallbacksAndMessages(null);
        isScrolling = false;
    }

    @Override
    public void onKeyUp(int keyIndex, float keyTime, float pixe, boolean isScroll) {
        // keyTime and pixe are pixel x positions of the two keys, mapped to timeline times at the
        // current scale.
        long startTrimTime = mThumbnailSequenceView.mapTimelinePosFromX((int) keyTime);
        long endTrimTime = mThumbnailSequenceView.mapTimelinePosFromX((int) pixe);
        // The clamps run in order: the span is capped at 60,000,000 µs, then at the video length,
        // then raised to minTime. The minimum is applied last, so it wins over both caps.
        if ((endTrimTime - startTrimTime) > 60000000L) {
            endTrimTime = startTrimTime + 60000000L;
        }
        if (endTrimTime > mVideoDuration + startTrimTime) {
            endTrimTime = startTrimTime + mVideoDuration;
        }
        if (endTrimTime - startTrimTime < minTime) {
            endTrimTime = startTrimTime + minTime;
        }
        if (mCutChangeListener != null) {
            mCutChangeListener.cutVideoChanged(keyIndex, startTrimTime, endTrimTime, true);
        }
        // isScroll chooses how updateSequence computes the new scroll offset; the listener has
        // already been given the final times with true.
        updateSequence(startTrimTime, endTrimTime, isScroll);
    }




    @Override
    public void onKeyMove(int keyIndex, float keyTime, float pixe, boolean isLeft) {
        if (isLeft) {
            // Stores the raw key pixel positions, but only for moves flagged as left.
            leftPinIndex = keyTime;
            rightPinIndex = pixe;
        }
        long startTrimTime = mThumbnailSequenceView.mapTimelinePosFromX((int) keyTime);
        long endTrimTime = mThumbnailSequenceView.mapTimelinePosFromX((int) pixe);
        if ((endTrimTime - startTrimTime) > 60000000L) {
            endTrimTime = startTrimTime + 60000000L;
        }
        if (endTrimTime > mVideoDuration + startTrimTime) {
            endTrimTime = startTrimTime + mVideoDuration;
        }
        if (endTrimTime - startTrimTime < minTime) {
            endTrimTime = startTrimTime + minTime;
        }
        // Uses the same clamps as onKeyUp but does not rescale; the isLeft flag is passed on as
        // the listener's last argument.
        if (mCutChangeListener != null) {
            mCutChangeListener.cutVideoChanged(keyIndex, startTrimTime, endTrimTime, isLeft);
        }
    }

    /**
     * 截取时间过短时 添加一个最小的截取长度
     */
    private long minTime = 5000000;

    /**
     * 初始化
     */
    private void initConfig() {
        // Runs in init before inflation, so the strip's paddings are ready when it is configured.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        mImgWidth = DensityUtils.dp2px(mContext, 50);
        m_sequencLeftPadding = (screenWidth - mImgWidth * Default_Img_Count) / 2;
        m_sequencRightPadding = m_sequencLeftPadding;
    }

    /**
     * 初始化视频时长 比例
     *
     * @param videoDur
     */
    public void initVideoDur(long videoDur, String mediaFilePath) {
        this.mVideoDuration = videoDur;
        // Example: a 120,000,000 µs video selects 60,000,000; with a 750 px window the scale is
        // 750 / 60,000,000 = 0.0000125 px/µs.
        if (mVideoDuration > Default_View_Duration) {
            mSelcetedVideoDuration = Default_View_Duration;
        } else {
            mSelcetedVideoDuration = mVideoDuration;
        }
        double pixelPerMicrosecond = (double) (mImgWidth * Default_Img_Count) / (double) (mSelcetedVideoDuration);
        m_pixelPerMicrosecond = pixelPerMicrosecond;
        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> thumbnailSequenceDescArray = new ArrayList<>();
        NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc thumbnailSequenceDesc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
        thumbnailSequenceDesc.mediaFilePath = mediaFilePath;
        thumbnailSequenceDesc.trimIn = 0;
        thumbnailSequenceDesc.trimOut = videoDur;
        thumbnailSequenceDesc.inPoint = 0;
        thumbnailSequenceDesc.outPoint = videoDur;
        thumbnailSequenceDesc.stillImageHint = false;
        thumbnailSequenceDescArray.add(thumbnailSequenceDesc);
        mThumbnailSequenceView.setThumbnailSequenceDescArray(thumbnailSequenceDescArray);
        mThumbnailSequenceView.setPixelPerMicrosecond(pixelPerMicrosecond);
        // For that example, allDistance = round(120,000,000 × 0.0000125) + 165 + 165 = 1500 + 330
        // = 1830 px.
        allDistance = (long) (Math.floor((double) (mVideoDuration) * pixelPerMicrosecond + 0.5) + (double) (m_sequencLeftPadding) + (double) (m_sequencRightPadding));
        // The slider gets the same scale and the full length; this call passes true, while the
        // rescales in updateSequence pass false.
        mRangeSlider.initView(pixelPerMicrosecond, mVideoDuration,true);
    }


    /**
     * 控件滚动
     *
     * @param startTrimTime
     * @param endTrimTime
     */
    private void updateSequence(long startTrimTime, long endTrimTime, boolean isLeft) {
        int scrollX;
        // Rescales so the new span, whatever its length, exactly fills the window; a 20,000,000 µs
        // span on a 750 px window gives 0.0000375 px/µs, so the strip zooms in.
        mSelcetedVideoDuration = endTrimTime - startTrimTime;
        double pixelPerMicrosecond = (double) (mImgWidth * Default_Img_Count) / (double) (mSelcetedVideoDuration);
        m_pixelPerMicrosecond = pixelPerMicrosecond;
        allDistance = (long) (Math.floor((double) (mVideoDuration) * pixelPerMicrosecond + 0.5) + (double) (m_sequencLeftPadding) + (double) (m_sequencRightPadding));         if (isLeft) {
            mRangeSlider.initView(pixelPerMicrosecond, mVideoDuration,false);
            mThumbnailSequenceView.setPixelPerMicrosecond(pixelPerMicrosecond);
            // The scale is set first so mapXFromTimelinePos uses the new one. The new offset is
            // the mapped x of the start, plus the current scroll, less one padding.
            scrollX = mThumbnailSequenceView.mapXFromTimelinePos(startTrimTime) - m_sequencRightPadding + mThumbnailSequenceView.getScrollX();
        }else {
            mThumbnailSequenceView.setPixelPerMicrosecond(pixelPerMicrosecond);
            mRangeSlider.initView(pixelPerMicrosecond, mVideoDuration,false);
            // Here the offset is just the start time at the new scale, rounded: 20,000,000 ×
            // 0.0000375 = 750 px.
            scrollX = (int) Math.floor(startTrimTime * pixelPerMicrosecond + 0.5);
        }
        mThumbnailSequenceView.scrollTo(scrollX, 0);
    }

    private void handleStop(boolean isUp) {
        // The window's left edge is the scroll offset converted back to time, and its length is
        // the window width divided by the scale, so the report covers whatever the window shows.
        // Example: a 150 px scroll at 0.0000125 px/µs gives 12,000,000 to 72,000,000 µs.
        long startTime = (long) Math.floor((double) mThumbnailSequenceView.getScrollX() / m_pixelPerMicrosecond + 0.5);
        long endTime = startTime + (long) Math.floor((double) (mImgWidth * Default_Img_Count) / m_pixelPerMicrosecond + 0.5);
        if ((endTime - startTime) > 60000000L) {
            endTime = startTime + 60000000L;
        }
        if (endTime > mVideoDuration + startTime) {
            endTime = startTime + mVideoDuration;
        }
        if (endTime - startTime < minTime) {
            endTime = startTime + minTime;
        }
        if (mCutChangeListener != null) {
            // Key index 1 is always sent for strip scrolling; isUp separates the final report from
            // the live ones.
            mCutChangeListener.cutVideoChanged(1, startTime, endTime, isUp);
        }
    }

    /**
     * 超出限制时 视频截取时间最小值
     *
     * @param minTime
     */
    public void setMinTime(long minTime) {
        // The minimum is also handed to the slider, not only used in the clamps here.
        this.minTime = minTime;
        mRangeSlider.setVideo_min_time(minTime);
    }
}
