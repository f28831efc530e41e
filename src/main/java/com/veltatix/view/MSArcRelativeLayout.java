/*
 * Layout that paints its own white background with a notch cut into each top corner and rounded
 * bottom corners, using a radius taken from a dimension resource. The top part is drawn in an
 * offscreen layer, where circles drawn in CLEAR mode erase a quarter circle at each top corner.
 * The bottom strip of height radius is then drawn straight onto the canvas as a rectangle plus two
 * full circles, which gives convex bottom corners. The background is painted in onDraw, before the
 * children.
 */
package com.veltatix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.soltevio.videoold360.R;

public class MSArcRelativeLayout extends RelativeLayout {
    private Paint paint;
    private float radius;

    public MSArcRelativeLayout(Context context) {
        this(context, null);
    }

    public MSArcRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MSArcRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        radius = getResources().getDimension(R.dimen.dimen_10dp);
        // A ViewGroup skips onDraw unless this flag is cleared, and without it no background would
        // be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing into a separate layer means that CLEAR only erases the white rectangle drawn
        // here and not what lies beneath the view.
        int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        paint.setColor(Color.WHITE);
        //画中间的方框
        canvas.drawRect(0, 0, getWidth(), getHeight() - radius, paint);

        // In CLEAR mode the paint color has no effect; whatever the circles cover becomes
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setColor(Color.RED);

        //画顶部两个角的圆(将角置空)
        canvas.drawCircle(0, 0, radius, paint);
        canvas.drawCircle(getWidth(), 0, radius, paint);
        // The xfermode must be reset before the bottom shapes are drawn, or they would erase
        // pixels instead of painting white.
        paint.setXfermode(null);
        canvas.restoreToCount(count);

        paint.setColor(Color.WHITE);

        //画底部中间的方框(这个框主要是为了展示底部的圆角)
        canvas.drawRect(radius, getHeight() - radius, getWidth() - radius, getHeight(), paint);

        //画底部两个角的圆角
        canvas.drawCircle(radius, getHeight() - radius, radius, paint);
        // Circles centered one radius in from the bottom corners fill the gaps on either side of
        // the inset bottom rectangle, which rounds the two bottom corners.
        canvas.drawCircle(getWidth() - radius, getHeight() - radius, radius, paint);
    }
}
