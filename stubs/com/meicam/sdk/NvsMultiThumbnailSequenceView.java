package com.meicam.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/**
 * Stand-in for the video engine's scrolling strip of thumbnails along a timeline. It lays the
 * sequences out at the set pixels per microsecond between the start and end paddings and maps
 * between positions and x; the thumbnails are plain frames in two alternating greys.
 */
public class NvsMultiThumbnailSequenceView extends HorizontalScrollView {

    private final ThumbnailStrip mStrip;

    private ArrayList<ThumbnailSequenceDesc> mDescArray = new ArrayList<>();
    private double mPixelPerMicrosecond = 0.0001;
    private int mStartPadding;
    private int mEndPadding;
    private float mThumbnailAspectRatio = 9f / 16;
    private int mThumbnailImageFillMode;
    private boolean mScrollEnabled = true;
    private OnScrollChangeListener mScrollChangeListener;

    public NvsMultiThumbnailSequenceView(Context context) {
        this(context, null);
    }

    public NvsMultiThumbnailSequenceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NvsMultiThumbnailSequenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        mStrip = new ThumbnailStrip(context);
        addView(mStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setThumbnailSequenceDescArray(ArrayList<ThumbnailSequenceDesc> descArray) {
        mDescArray = descArray == null ? new ArrayList<ThumbnailSequenceDesc>() : descArray;
        mStrip.requestLayout();
    }

    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        if (pixelPerMicrosecond > 0) {
            mPixelPerMicrosecond = pixelPerMicrosecond;
            mStrip.requestLayout();
        }
    }

    public void setStartPadding(int startPadding) {
        mStartPadding = startPadding;
        mStrip.requestLayout();
    }

    public void setEndPadding(int endPadding) {
        mEndPadding = endPadding;
        mStrip.requestLayout();
    }

    /** Width over height of a thumbnail. */
    public void setThumbnailAspectRatio(float thumbnailAspectRatio) {
        if (thumbnailAspectRatio > 0) {
            mThumbnailAspectRatio = thumbnailAspectRatio;
            mStrip.invalidate();
        }
    }

    /**
     * Kept but never read in this stub, whose thumbnails are plain rectangles; the engine uses the
     * mode to fit the decoded thumbnail pictures into their cells.
     */
    public void setThumbnailImageFillMode(int fillMode) {
        mThumbnailImageFillMode = fillMode;
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    public void setOnScrollChangeListenser(OnScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    /** The x in this view where the timeline position stands. */
    public int mapXFromTimelinePos(long timelinePos) {
        return (int) Math.floor(timelinePos * mPixelPerMicrosecond + 0.5) + mStartPadding - getScrollX();
    }

    /** The timeline position that stands at x in this view. */
    public long mapTimelinePosFromX(int x) {
        return (long) Math.floor((x + getScrollX() - mStartPadding) / mPixelPerMicrosecond + 0.5);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollChanged(this, l, oldl);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollEnabled && super.onTouchEvent(ev);
    }

    private long sequencesOutPoint() {
        long outPoint = 0;
        for (ThumbnailSequenceDesc desc : mDescArray) {
            outPoint = Math.max(outPoint, desc.outPoint);
        }
        return outPoint;
    }

    /** The strip that scrolls: the paddings and the sequences' plain thumbnails. */
    private class ThumbnailStrip extends View {

        private final Paint mPaint = new Paint();

        ThumbnailStrip(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = mStartPadding + (int) Math.floor(sequencesOutPoint() * mPixelPerMicrosecond + 0.5) + mEndPadding;
            setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int thumbWidth = Math.max(1, (int) (height * mThumbnailAspectRatio));
            // Only inPoint and outPoint of a description are used here; the engine also decodes
            // pictures from mediaFilePath between trimIn and trimOut, which this stub never opens.
            for (ThumbnailSequenceDesc desc : mDescArray) {
                int left = mStartPadding + (int) Math.floor(desc.inPoint * mPixelPerMicrosecond + 0.5);
                int right = mStartPadding + (int) Math.floor(desc.outPoint * mPixelPerMicrosecond + 0.5);
                for (int x = left, i = 0; x < right; x += thumbWidth, i++) {
                    mPaint.setColor(i % 2 == 0 ? Color.DKGRAY : Color.GRAY);
                    canvas.drawRect(x, 0, Math.min(x + thumbWidth, right), height, mPaint);
                }
            }
        }
    }

    /** One media file's part on the timeline. */
    public static class ThumbnailSequenceDesc {
        public String mediaFilePath;
        public long trimIn;
        public long trimOut;
        public long inPoint;
        public long outPoint;
        public boolean stillImageHint;
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(NvsMultiThumbnailSequenceView view, int x, int oldx);
    }
}
