/*
 * A horizontal drag slider that draws a bar split into two colors at the touch position, with a
 * white rounded thumb, and reports that position as a fraction of the measured width. Layout fixes
 * the pixel sizes and colors. Touch events move touchX and notify the callback. Drawing reads
 * touchX. setProgress and getProgress convert between touchX and that fraction. setCallback must
 * be called before the first touch, because DOWN and MOVE call the callback directly.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

import library.mv.com.mssdklibrary.R;

public class SelectProgressBarR extends View {
    private Paint mPaint;
    private int width;
    private SelectProgressCallback callback;
    private int height;
    private float touchX;
    private RectF rectF;
    private int dip1;
    private int roundColor;
    private int currentColor;
    private int dp2px_2;
    private int dp2px_1_5;
    private int radius;
    private int dp2px_10;

    public void setCallback(SelectProgressCallback callback) {
        this.callback = callback;
    }

    public SelectProgressBarR(Context context) {
        super(context);
        init();
    }

    public SelectProgressBarR(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectProgressBarR(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    /**
     * Runs on each layout pass. onDraw uses rectF and these sizes, so at least one layout must
     * happen before the first draw.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
        rectF = new RectF();
        dip1 = DensityUtils.dp2px(getContext(), 2);
        dp2px_1_5= DensityUtils.dp2px(getContext(), 1.5f);
        dp2px_2= DensityUtils.dp2px(getContext(), 2);
        dp2px_10= DensityUtils.dp2px(getContext(), 10);
        radius= DensityUtils.dp2px(getContext(), 1);
        roundColor = getResources().getColor(R.color.c_F5574B);
        currentColor = getResources().getColor(R.color.c_F5574B);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each bar is 2*dip1 (4dp) tall and centered on the height. The filled part spans
        // 0..touchX, and the rest spans touchX to width-10dp.
        mPaint.setColor(currentColor);
        rectF.left = 0;
        rectF.top =height/2-dip1;
        rectF.right = touchX;
        rectF.bottom =getHeight()/2+dip1;
        canvas.drawRect(rectF,mPaint);

        mPaint.setColor(getContext().getResources().getColor(R.color.c_4F4E53));
        rectF.left = touchX;
        rectF.top =height/2-dip1;
        rectF.right = width-dp2px_10;
        rectF.bottom =getHeight()/2+dip1;
        canvas.drawRect(rectF,mPaint);
        //绘制滑块
        touchX = Math.max(radius, touchX);
        touchX = Math.min(width - radius, touchX);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);

        RectF rect=new RectF();
        rect.left = touchX;
        // The thumb is 10dp wide, so its left edge is capped to keep it inside the view. For
        // example, with width 300 and 10dp=30px, touchX 290 gives a thumb spanning 270..300.
        if(rect.left>width-dp2px_10){
            rect.left = width-dp2px_10;
        }
        rect.top = 0;
        rect.right =rect.left+dp2px_10;
        rect.bottom =getHeight() ;
        canvas.drawRoundRect(rect,dip1,dip1,mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true below for DOWN lets this view keep receiving the MOVE events of the
            // same gesture.
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                callback.progress(getProgress(),true);
                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                // Only the right edge is capped here. A negative x is clamped to radius by the
                // next draw.
                if (touchX > getWidth()) {
                    touchX = getWidth();
                }
                callback.progress(getProgress(),true);
                postInvalidate();
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * For example, touchX 150 on a width of 300 gives 0.5. Before layout, width is 0, so the float
     * division yields NaN or infinity.
     */
    public float getProgress() {
        return touchX / width;
    }

    /**
     * This is the inverse of getProgress. For example, 0.25 on a width of 300 puts the thumb at
     * 75. Before layout it lands at 0.
     */
    public void setProgress(float progress){
        touchX=width*progress;
        postInvalidate();
    }

    public interface SelectProgressCallback {
        /**
         * This view always passes true for isMove.
         */
        void progress(float progressX, boolean isMove);
    }
}
