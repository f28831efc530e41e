/*
 * Guide overlay that covers itself with a translucent black mask and, once given a rectangle,
 * erases a rounded hole in it. The caller passes the target's window rectangle through
 * setCircleLocation, which converts it to this view's coordinates and redraws.
 */
package com.veltatix.user.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Guide overlay of the history-account screen: it dims the screen and leaves one rounded hole
 * over the view the guide talks about.
 */
public class TipsHistoryView extends View {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();
    private boolean hasHole;

    public TipsHistoryView(Context context) {
        this(context, null);
    }

    public TipsHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0xB3 of 0xFF makes the mask about 70% opaque black.
        maskPaint.setColor(Color.argb(0xB3, 0, 0, 0));
        // CLEAR sets the pixels it covers to fully transparent, which erases the mask inside the
        // hole.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A software layer gives this view its own offscreen bitmap, so CLEAR erases only the mask
        // drawn here instead of painting black through the window.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * location is {left, top, right, bottom} of the hole in window coordinates.
     */
    public void setCircleLocation(int[] location) {
        // The view's own top-left corner in the window; subtracting it turns window coordinates
        // into local ones. For example, a view at (0, 72) with location {40, 200, 140, 260} gets
        // hole (40, 128, 140, 188). Call this after layout, or the offset is not yet known.
        int[] own = new int[2];
        getLocationInWindow(own);
        // location needs at least four entries, or the index fails.
        hole.set(location[0] - own[0], location[1] - own[1], location[2] - own[0], location[3] - own[1]);
        hasHole = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        // Until setCircleLocation runs, only the plain mask is drawn.
        if (hasHole) {
            // Corner radius of 8 dp in pixels; on a density-3 screen this is 24 px.
            float radius = 8 * getResources().getDisplayMetrics().density;
            canvas.drawRoundRect(hole, radius, radius, holePaint);
        }
    }
}
