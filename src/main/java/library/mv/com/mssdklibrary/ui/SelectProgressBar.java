/*
 * Draws a horizontal slider: a blue bar up to the touch x, a grey bar from there to 10 dp before
 * the right edge, and a white 10 dp thumb as tall as the view. Touch down and each move set the
 * position from the finger and report it through SelectProgressCallback as a fraction of the
 * width, while setProgress sets it from outside. Sizes, colours and the shared rectF are set in
 * onLayout, so drawing and the fraction math rely on layout having run first.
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

public class SelectProgressBar extends View {
    private Paint mPaint;
    private RectF rectF;
    private int dip1;
    private int dp2px_1_5;
    private int dp2px_10;
    /**
     * 0 dp, so the clamp in onDraw keeps touchX between 0 and width.
     */
    private int radius;
    private int currentColor;
    private int height;
    private float touchX;
    private int roundColor;
    private int dp2px_2;
    private int width;
    private SelectProgressCallback callback;

    public SelectProgressBar(Context context) {
        super(context);
        init();
    }

    public SelectProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCallback(SelectProgressCallback callback) {
        this.callback = callback;
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Pixel sizes, colours and a new rectF are computed again on every layout pass.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        rectF = new RectF();
        dip1 = DensityUtils.dp2px(getContext(), 1);
        dp2px_1_5 = DensityUtils.dp2px(getContext(), 1.5f);
        dp2px_2 = DensityUtils.dp2px(getContext(), 2);
        dp2px_10 = DensityUtils.dp2px(getContext(), 10);
        radius = DensityUtils.dp2px(getContext(), 0);
        roundColor = getResources().getColor(R.color.c_4F4E53);
        currentColor = getResources().getColor(R.color.c_4b8af3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //主界面背景
        mPaint.setColor(currentColor);
        rectF.left = 0;
        rectF.top = height / 2 - dip1;
        rectF.right = touchX;
        rectF.bottom = getHeight() / 2 + dip1;
        canvas.drawRect(rectF, mPaint);

        mPaint.setColor(getContext().getResources().getColor(R.color.c_4F4E53));
        rectF.left = touchX;
        rectF.top = height / 2 - dip1;
        rectF.right = width- dp2px_10;
        rectF.bottom = getHeight() / 2 + dip1;
        canvas.drawRect(rectF, mPaint);

        //选中部分

        if (touchX <= radius) {
            touchX = radius;
        }
        if (touchX >= width - radius) {
            touchX = width - radius;
        }
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF();
        //根据当前的进度更新画笔的坐标 控制在宽度范围内
        rectF.left = touchX;
        // Keeps the thumb inside the view: with width 500 and a 30 px thumb, touchX 490 draws it
        // from 470 to 500.
        if (rectF.left > width - dp2px_10) {
            rectF.left = width - dp2px_10;
        }
        rectF.top = 0;
        rectF.right = rectF.left + dp2px_10;
        rectF.bottom = getHeight();
        canvas.drawRoundRect(rectF, dip1, dip1, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                callback.progress(getProgress(),true);
                postInvalidate();
                // Consuming down lets the view receive the following moves.
                return true;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                // Only the right edge is clamped here; a position left of the view is clamped when
                // onDraw runs.
                if (touchX > getWidth()) {
                    touchX = getWidth();
                }
                callback.progress(getProgress(),true);
                postInvalidate();
                return true;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;

        }
        return super.onTouchEvent(event);
    }

    /**
     * Fraction of the measured width: touchX 250 of 500 gives 0.5.
     */
    public float getProgress() {
        return touchX / width;
    }

    /**
     * Before the first layout width is still 0, so the thumb starts at 0 whatever the fraction.
     */
    public void setProgress(float progress) {
        this.touchX = width * progress;
        postInvalidate();
    }

    /**
     * This view always passes true for isRePlay.
     */
    public interface SelectProgressCallback {
        void progress(float progressFloat, boolean isRePlay);
    }
}
