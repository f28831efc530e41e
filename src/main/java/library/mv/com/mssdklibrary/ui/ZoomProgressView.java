/*
 * Draws a horizontal bar with a round knob whose x position shows currentPosition as a fraction of
 * duration. The fraction is mapped onto the width minus the knob diameter, so at 0 and at duration
 * the knob still sits fully inside the view.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

/**
 * 自定义缩放进度条
 */
public class ZoomProgressView extends View {
    private Paint paint;
    private int radius;
    private int roundRadius;
    private int currentPosition;
    private int duration = 100;
    private RectF rectF;
    public ZoomProgressView(Context context) {
        this(context,null);
    }

    public ZoomProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ZoomProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#a6a39f"));
        roundRadius = DensityUtils.dp2px(getContext(), 1.5f);
        radius = DensityUtils.dp2px(getContext(), 6);
        rectF = new RectF();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        postInvalidate();
    }

    /**
     * Doesn't redraw; the new scale shows at the next setCurrentPosition or invalidation.
     */
    public void setMax(int duration) {
        this.duration = duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rectF.left = 0;
        // The bar is a strip twice roundRadius tall, centred vertically and spanning the whole
        // width.
        rectF.top = getHeight() / 2 - roundRadius;
        rectF.bottom = getHeight() / 2 + roundRadius;
        rectF.right = getWidth();
        float y = getHeight() / 2;
        float x = getProgressWidth(getWidth());
        paint.setColor(Color.parseColor("#a6a39f"));
        canvas.drawRoundRect(rectF, roundRadius, roundRadius, paint);
        paint.setColor(Color.parseColor("#FFFFFE"));
        canvas.drawCircle(x, y, radius, paint);
    }

    public float getProgressWidth(float width) {
        // With width 212 and a 6px radius, position 50 of 100 gives 0.5 * 200 + 6 = 106.
        return getPro() * (width - 2 * radius) + radius;
    }

    private float getPro() {
        return currentPosition * 1f / duration;
    }
}
