/*
 * Clips the normal ImageView drawing to the largest circle centred in the view, then strokes an
 * optional ring on top. The circle is rebuilt in every onDraw, so it follows changes of size.
 */
package com.veltatix.baselibrary.core.ui.CircleView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image (an avatar) shown in a circle, with an optional coloured ring around it
 * (setmBorderColor_out_selector).
 */
public class CircleImageView extends ImageView {
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderColor;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The ring is 2 dp thick, for example 4 px at density 2.
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Draws a ring of the given colour (ARGB) round the image; 0 draws none.
     */
    public void setmBorderColor_out_selector(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 100 x 80 view the centre is (50, 40) and the radius is 40, the smaller half-size,
        // so the circle always fits inside the view.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // The save and restore pair limits the clip to the image, so the ring drawn afterwards is
        // not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderColor != 0) {
            borderPaint.setColor(borderColor);
            // Pulling the ring in by half the stroke width keeps it inside the view: with radius
            // 40 and a 4 px stroke the ring is drawn at 38 and spans 36 to 40.
            canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
        }
    }
}
