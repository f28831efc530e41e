/*
 * Clears a rectangle of its own drawing to transparent, so whatever lies behind shows through the
 * cut-out. setCircleLocation sets the rectangle and triggers a redraw.
 */
package com.veltatix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class WebViewTipsView extends RelativeLayout {
    private final Context mContext;
    private int[] mCircleLocation;

    public WebViewTipsView(Context context) {
        this(context, null);
    }

    public WebViewTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        // A software layer gives this view its own offscreen bitmap, which the CLEAR transfer mode
        // in onDraw erases to transparent.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setCircleLocation(int[] circleLocation) {
        mCircleLocation = circleLocation;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != mCircleLocation) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // The array is read as left, top, right, bottom and needs at least four entries; {10,
            // 20, 110, 70} clears a 100 by 50 rectangle. The array is kept by reference, not
            // copied.
            canvas.drawRect(new RectF(mCircleLocation[0], mCircleLocation[1], mCircleLocation[2], mCircleLocation[3]), paint);
        }
    }
}
