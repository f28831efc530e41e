/*
 * Pairs a scrolling video thumbnail strip with a range slider and turns pixel positions into
 * microsecond trim ranges for an OnVideoCutChangeListener. The scale m_pixelPerMicrosecond is
 * chosen so that the selected duration fills either five thumbnail widths or fixedWidth. When the
 * slider pins move, their x positions are mapped to timeline times, and after a release the strip
 * is rescaled to the new selection. A drag on the strip starts a 20 ms loop that reports interim
 * ranges; after release or cancel, the handler polls scrollX until it stops changing and then
 * sends one final range. Call setFixedWidth, setMaxTime and setmSelcetedVideoDuration before
 * initVideoDur, because it reads them.
 */
package library.mv.com.flicker.newtemplate.view;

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

public class NewTemplateVideoEditView extends RelativeLayout implements OnRangeChangeListener {

    /**
     * Total scrollable width in pixels: the whole video at the current scale plus both paddings.
     * The slider reads it through getAllDistance.
     */
    private long allDistance = 0;
    /**
     * Start and end padding that centre the five-thumbnail window on screen. The setters here
     * always keep the two values equal.
     */
    private int m_sequencLeftPadding = 0;
    private int m_sequencRightPadding = 0;
    public static long Default_View_Duration = 60 * 1000000l;//60s

    // 序列帧每微秒的像素数
    private double m_pixelPerMicrosecond = 0;

    private Context mContext;
    private int mImgWidth;
    //图片默认个数
    public static int Default_Img_Count = 5;
    //设置用户选择的视频长度
    public void setmSelcetedVideoDuration(long videoDuration) {
        this.mSelcetedVideoDuration = videoDuration;
    }
    // 真实的视频总长,以微秒为单位
    private long mVideoDuration;
    // 用户选择的视频长度,以微秒为单位
    private long mSelcetedVideoDuration;

    private OnVideoCutChangeListener mCutChangeListener;
    private NewVideoRangeSlider mRangeSlider;

    private NvsMultiThumbnailSequenceView mThumbnailSequenceView;

    private int screenWidth;
    private boolean isScrollEnable;

    public NewTemplateVideoEditView(Context context) {
        super(context);
        init(context);
    }

    public NewTemplateVideoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewTemplateVideoEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * initConfig runs before inflation because the padding values it computes are applied to the
     * strip just below.
     */
    private void init(Context context) {
        mContext = context;

        initConfig();

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.template_new_rangsilder_view, this, true);

        mRangeSlider = (NewVideoRangeSlider) findViewById(R.id.range_slider);
        mRangeSlider.setRangeChangeListener(this);

        mThumbnailSequenceView = (NvsMultiThumbnailSequenceView) findViewById(R.id.thumbnail_sequence_view);
        mThumbnailSequenceView.setStartPadding(m_sequencLeftPadding);
        mThumbnailSequenceView.setEndPadding(m_sequencRightPadding);
        mThumbnailSequenceView.setScrollEnabled(true);
        mThumbnailSequenceView.setThumbnailAspectRatio(1.f);
        mThumbnailSequenceView.setThumbnailImageFillMode(1);

        // Lets the slider read the strip's scroll position and drive it.
        mRangeSlider.setRLScrollListener(new OnRLScrollListener() {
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
        // Tells the slider about every scroll of the strip, whether from a drag, a fling or
        // scrollTo.
        mThumbnailSequenceView.setOnScrollChangeListenser(new NvsMultiThumbnailSequenceView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(NvsMultiThumbnailSequenceView view, int x, int y) {
                mRangeSlider.isScroll();
            }
        });

        // Returns false so the strip still handles the touch and scrolls itself. isScrolling makes
        // the first ACTION_MOVE start the update loop only once per gesture. Up or cancel queues
        // the first settle check 5 ms later.
        mThumbnailSequenceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!isScrolling) {
                        isScrolling = true;
                        notifyUpdateRunnable.run();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }

                return false;
            }
        });
    }

    public void setCutChangeListener(OnVideoCutChangeListener cl) {
        mCutChangeListener = cl;
    }

    /**
     * Forwards the slider's key event to the listener as an in-progress cut.
     */
    @Override
    public void onKeyPlay(int key) {
        if (mCutChangeListener != null) {
            mCutChangeListener.cutVideoChanging();
        }
    }

    /**
     * Removes the pending runnable and settle messages so no polling continues after the view
     * leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        isScrolling = false;
    }

    /**
     * Maps the pin x positions to microseconds through the strip. The listener always receives
     * true for the last argument, and the passed isFinalChange only selects the rescale path in
     * updateSequence.
     */
    @Override
    public void onKeyUp(int index, float leftPinIndex, float rightDotIndex, boolean isFinalChange) {
        long startUs = mThumbnailSequenceView.mapTimelinePosFromX((int) leftPinIndex);

        long endUs = mThumbnailSequenceView.mapTimelinePosFromX((int) rightDotIndex);

        if (mCutChangeListener != null) {
            mCutChangeListener.cutVideoChanged(index, startUs, endUs, true);
        }

        updateSequence(startUs, endUs, isFinalChange);
    }

    /**
     * Reports the range live. The pin positions are stored only when the change is final.
     */
    @Override
    public void onKeyMove(int index, float leftPinIndex, float rightDotIndex, boolean isFinalChange) {

        if (isFinalChange) {
            this.leftPinIndex = leftPinIndex;
            this.rightPinIndex = rightDotIndex;
        }

        long startUs = mThumbnailSequenceView.mapTimelinePosFromX((int) leftPinIndex);
        long endUs = mThumbnailSequenceView.mapTimelinePosFromX((int) rightDotIndex);


        if (mCutChangeListener != null) {
            mCutChangeListener.cutVideoChanged(index, startUs, endUs, isFinalChange);
        }
    }

    /**
     * Example: with a 1080 px screen and 50 dp = 150 px, five images take 750 px, so each padding
     * is (1080 - 750) / 2 = 165 px.
     */
    private void initConfig() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        mImgWidth = DensityUtils.dp2px(mContext, 50);
        m_sequencLeftPadding = (screenWidth - mImgWidth * Default_Img_Count) / 2;
        m_sequencRightPadding = m_sequencLeftPadding;
    }

    // 初始化视频长度
    public void initVideoDur(long videoDur, String videoPath, long startPoint) {
        mVideoDuration = videoDur;
        if (isFixedWidth) {
            m_pixelPerMicrosecond = (fixedWidth * 1.0f) / (double) mSelcetedVideoDuration;
        } else {
            mSelcetedVideoDuration = mVideoDuration > maxTime ? maxTime : mVideoDuration;
            m_pixelPerMicrosecond = (mImgWidth * Default_Img_Count * 1.0d) / mSelcetedVideoDuration;
        }

        // One descriptor covers the whole file from 0 to videoDur, untrimmed.
        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> arr = new ArrayList<>();
        NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
        desc.mediaFilePath = videoPath;
        desc.trimIn = 0;
        desc.trimOut = videoDur;
        desc.inPoint = 0;
        desc.outPoint = videoDur;
        desc.stillImageHint = false;
        arr.add(desc);
        mThumbnailSequenceView.setThumbnailSequenceDescArray(arr);

        mThumbnailSequenceView.setPixelPerMicrosecond(m_pixelPerMicrosecond);

        allDistance = (long) Math.floor(mVideoDuration * m_pixelPerMicrosecond + 0.5) + m_sequencLeftPadding + m_sequencRightPadding;


        // Converts the start time to a scroll offset, rounding to the nearest pixel.
        int v2 = (int) Math.floor((double) startPoint * m_pixelPerMicrosecond + 0.5);
        mThumbnailSequenceView.scrollTo(v2, 0);

        // Passes 0 if setFixedWidth(true) was never called.
        mRangeSlider.initFixedWidth(fixedWidth);
        mRangeSlider.initView(m_pixelPerMicrosecond, mVideoDuration, true);

    }

    /**
     * Rescales so the new selection fills the same width. Example: a 20 s selection over 750 px
     * gives 0.0000375 px/µs.
     */
    private void updateSequence(long startUs, long endUs, boolean isFinalChange) {
        mSelcetedVideoDuration = endUs - startUs;

        if (isFixedWidth) {
            m_pixelPerMicrosecond = (fixedWidth * 1.0f) / (double) mSelcetedVideoDuration;
        } else {
            m_pixelPerMicrosecond = (mImgWidth * Default_Img_Count * 1.0d) / mSelcetedVideoDuration;
        }

        allDistance = (long) Math.floor(mVideoDuration * m_pixelPerMicrosecond + 0.5) + m_sequencLeftPadding + m_sequencRightPadding;

        int newScrollX;
        // On a final change, setPixelPerMicrosecond runs before mapXFromTimelinePos, so startUs is
        // mapped with the new scale. The result is relative to the visible area, so the padding is
        // removed and the current scroll is added to get an absolute scroll offset.
        if (isFinalChange) {
            mRangeSlider.initView(m_pixelPerMicrosecond, mVideoDuration, false);
            mThumbnailSequenceView.setPixelPerMicrosecond(m_pixelPerMicrosecond);
            newScrollX = mThumbnailSequenceView.mapXFromTimelinePos(startUs) - m_sequencRightPadding + mThumbnailSequenceView.getScrollX();
        } else {
            mThumbnailSequenceView.setPixelPerMicrosecond(m_pixelPerMicrosecond);
            mRangeSlider.initView(m_pixelPerMicrosecond, mVideoDuration, false);
            newScrollX = (int) Math.floor((double) startUs * m_pixelPerMicrosecond + 0.5);
        }

        mThumbnailSequenceView.scrollTo(newScrollX, 0);
    }

    /**
     * Derives the visible window from the scroll position. Example: scrollX 300 at 0.000025 px/µs
     * gives a start of 12,000,000 µs, and the end is start + 750 / 0.000025 = 42,000,000 µs. The
     * listener always receives index 1.
     */
    private void handleStop(boolean isFinalChange) {
        long startPoint = (long) Math.floor((mThumbnailSequenceView.getScrollX() * 1d) / m_pixelPerMicrosecond + 0.5);
        long endPoint = startPoint + (long) Math.floor((mImgWidth * Default_Img_Count * 1d) / m_pixelPerMicrosecond + 0.5);

        if (isFixedWidth) {
            endPoint = startPoint + mSelcetedVideoDuration;
        }

        if (mCutChangeListener != null) {
            mCutChangeListener.cutVideoChanged(1, startPoint, endPoint, isFinalChange);
        }

    }

    private float leftPinIndex;
    private float rightPinIndex;

    /**
     * Sends an interim range, refreshes the slider and reschedules itself every 20 ms. It only
     * stops when the handler removes it after scrolling settles, or when the view is detached.
     */
    private Runnable notifyUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            handleStop(false);
            mRangeSlider.notifyUpdateView();
            handler.postDelayed(notifyUpdateRunnable, 20);
        }
    };

    /**
     * Scroll position seen at the previous settle check. It is updated only when the position has
     * moved.
     */
    private int lastX = 0;

    private boolean isScrolling;
    private int touchEventId = -9983761;
    /**
     * Treats a scrollX equal to the previous check as the end of the fling: it stops the loop and
     * sends the final range. Otherwise it checks again 10 ms later. Because lastX keeps its old
     * value across gestures, a release with no movement since the last settled position stops at
     * the first check.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View scrollView = (View) msg.obj;
            if (msg.what == touchEventId) {
                if (lastX == scrollView.getScrollX()) {
                    isScrolling = false;
                    handler.removeCallbacks(notifyUpdateRunnable);

                    handleStop(true);
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scrollView), 10);
                    lastX = scrollView.getScrollX();
                }
            }
        }
    };


    /**
     * Bounds in microseconds (5 s and 60 s). maxTime caps the selection in initVideoDur; minTime
     * is only forwarded to the slider here.
     */
    private long minTime = 5 * 1000000l;
    private long maxTime = 60 * 1000000l;

    public void setMinTime(long minTime) {
        this.minTime = minTime;
        mRangeSlider.setVideo_min_time(minTime);
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
        mRangeSlider.setVideo_max_time(maxTime);
    }

    /**
     * Uses only inPoint, with the current scale, so it needs initVideoDur to have run first.
     */
    public void initInPont(long inPoint, long outPoint) {
        int v2 = (int) Math.floor((double) inPoint * m_pixelPerMicrosecond + 0.5);
        mThumbnailSequenceView.scrollTo(v2, 0);
    }

    private boolean isFixedWidth;

    private int fixedWidth;

    public boolean isFixedWidth() {
        return isFixedWidth;
    }

    /**
     * Example: 1080 - 165 - 165 = 750 px. Paddings set later through setPaddingLeft do not update
     * fixedWidth.
     */
    public void setFixedWidth(boolean fixedWidth) {
        isFixedWidth = fixedWidth;
        if (isFixedWidth) {
            this.fixedWidth = screenWidth - m_sequencLeftPadding - m_sequencRightPadding;
        }
    }

    public void setHandleScrollEnable(boolean enable) {
        this.isScrollEnable = enable;
        mRangeSlider.setEnabled(isScrollEnable);
    }

    /**
     * Both sides get the same value. allDistance is not recomputed until the next initVideoDur or
     * updateSequence.
     */
    public void setPaddingLeft(int px) {
        this.m_sequencLeftPadding = px;
        this.m_sequencRightPadding = m_sequencLeftPadding;
        mThumbnailSequenceView.setStartPadding(m_sequencLeftPadding);
        mThumbnailSequenceView.setEndPadding(m_sequencRightPadding);
    }
}
