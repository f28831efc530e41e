/*
 * Draws a vertical slider as a line through a thumb bitmap, where currentPosition is the pixel y
 * of the thumb's top edge. onLayout centres the thumb on the first layout. Dragging then moves it,
 * clamped between 0 and the view height minus the bitmap height. Each applied drag step reports a
 * 0..1 value to the ProgressListener and redraws. dispatchTouchEvent stops the parent from
 * intercepting touches from press until release or cancel.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

import library.mv.com.mssdklibrary.R;

public class BrightnessView extends View {

    private Paint mPaint;
    private ProgressListener mProgressListener;
    private Bitmap bitmap;
    private float left, downY;
    private int duration = 100;
    private int touchSlop;
    /**
     * -1 means not yet placed; onLayout then centres the thumb, but a value passed to
     * setCurrentPosition before layout is kept.
     */
    private int currentPosition = -1;

    public BrightnessView(Context context) {
        this(context, null);
    }

    public BrightnessView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BrightnessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#FFFFFE"));

        // The 2dp stroke width applies to the two line segments drawn above and below the thumb.
        mPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2));
        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.shoot_exposure);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        postInvalidate();
    }


    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setMax(int max) {
        this.duration = max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float halfWidth = getWidth() * 1.0f / 2;
        // The track is drawn in two pieces, from 0 down to the thumb and from the thumb's bottom
        // to the view's bottom, so the line never runs behind the bitmap.
        canvas.drawLine(halfWidth, 0, halfWidth, currentPosition, mPaint);
        canvas.drawBitmap(bitmap, halfWidth - bitmap.getWidth() / 2, currentPosition, null);
        canvas.drawLine(halfWidth, currentPosition + bitmap.getHeight(), halfWidth, getHeight(), mPaint);
    }

    private float getCurrentHeight() {
        // Inverts position so the top reports 1 and the bottom 0: with a 300px view and a 40px
        // bitmap the range is 260, so position 65 gives 1 - 65/260 = 0.75.
        return 1 - currentPosition *1.0f/ (getHeight() - bitmap.getHeight());
    }

    /**
     * Drag distance from downY already applied in the current gesture; reset to 0 on up or cancel.
     */
    private float currentY;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.left = (getMeasuredWidth() / 2);
        if (currentPosition == -1) {
            currentPosition = (getMeasuredHeight() / 2 - bitmap.getHeight() / 2);
        }


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setProgressListener(ProgressListener mProgressListener) {
        this.mProgressListener = mProgressListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // The result decides whether this view gets the rest of the gesture; a press away
                // from the thumb returns false, so no move events follow.
                return isDownDot(event.getX(), downY);

            case MotionEvent.ACTION_MOVE:
                float y = event.getY() - downY;

                // Until the first step is applied, the finger must pass the touch slop. After that
                // every move counts, and only the change since the last step is added: with downY
                // 100 and moves to 120 then 130, the thumb moves 20 and then 10 pixels.
                if (currentY != 0 || Math.abs(y - currentY) > touchSlop) {
                    currentPosition = (int) (currentPosition + (y - currentY));
                    currentY = y;
                    if (currentPosition < 0) {
                        currentPosition = 0;
                    } else if (currentPosition > getHeight() - bitmap.getHeight()) {
                        currentPosition = getHeight() - bitmap.getHeight();
                    }
                    if (mProgressListener != null) {
                        mProgressListener.onCurrentProgress( getCurrentHeight());
                    }
                    postInvalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                currentY = 0;
                break;
        }
        return true;
    }

    public boolean isDownDot(float x, float y) {
        // Hit test: x must be within one bitmap width of the centre line on either side, and y
        // must be below the thumb's top minus one bitmap width.
        return x > left - bitmap.getWidth() && x < left + bitmap.getWidth() && y > currentPosition - bitmap.getWidth();
    }


    public interface ProgressListener {
        void onCurrentProgress(float currentProgress);
    }
}
