package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the video engine's preview window. Nothing is rendered into it: it shows a plain
 * black frame for the timeline or camera connected to it.
 */
public class NvsLiveWindow extends View {

    /** The timeline connected to this window; its resolution scales the coordinate mapping. */
    NvsTimeline mTimeline;

    public NvsLiveWindow(Context context) {
        super(context);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
    }

    /** What the window shows, as a bitmap of its size; null before it is laid out. */
    public Bitmap takeScreenshot() {
        return NvsStreamingContext.plainFrame(getWidth(), getHeight());
    }

    /**
     * Maps a point of the timeline's canonical coordinates (origin at the frame's centre, y up, in
     * timeline pixels) to this window, where the frame is shown whole and centred.
     */
    public PointF mapCanonicalToView(PointF canonical) {
        float scale = frameScale();
        return new PointF(getWidth() / 2f + canonical.x * scale, getHeight() / 2f - canonical.y * scale);
    }

    /** The reverse of mapCanonicalToView. */
    public PointF mapViewToCanonical(PointF view) {
        float scale = frameScale();
        return new PointF((view.x - getWidth() / 2f) / scale, (getHeight() / 2f - view.y) / scale);
    }

    private float frameScale() {
        NvsVideoResolution res = mTimeline == null ? null : mTimeline.getVideoRes();
        if (res == null || res.imageWidth <= 0 || res.imageHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return 1f;
        }
        return Math.min(getWidth() / (float) res.imageWidth, getHeight() / (float) res.imageHeight);
    }
}
